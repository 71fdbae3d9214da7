/*
 * Shows a fixed set of sixteen template thumbnails, one per position, by inflating template_item
 * and setting the drawable from the images array at that position.
 */
package com.zenrano.ilcoccupation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrano.ilcoccupation.R;

public class TemplateAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private static ImageView iv_template;
	/**
	 * Resource ids in display order; the array length is the item count, and the index is both the
	 * position and the item id.
	 */
	private static final int [] images={
			R.drawable.template1s,R.drawable.template2s,
			R.drawable.template3s,R.drawable.template4s,
			R.drawable.template5s,R.drawable.template6s,
			R.drawable.template7s,R.drawable.template8s,
			R.drawable.template9s,R.drawable.template10s,
			R.drawable.template11s,R.drawable.template12s,
			R.drawable.template13s,R.drawable.template14s,
			R.drawable.template15s,R.drawable.template16s,
	};	
	public TemplateAdapter(Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer, not a view or a bitmap.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.template_item, null);
		iv_template = (ImageView) convertView.findViewById(R.id.template_item);
		iv_template.setImageResource(images[position]);
		return convertView;
	}

}
