/*
 * Feeds a list of DrawingInfo objects to an adapter view, showing each item's combined bitmap in
 * an inflated gallery_item layout. The list is held by reference and replaced through
 * setDrawingInfos. setDeletable toggles a cutoff image on every row. Each setter calls
 * notifyDataSetChanged so the view rebuilds its rows.
 */
package com.zenrano.ilcoccupation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrano.ilcoccupation.R;
import com.zenrano.ilcoccupation.bean.DrawingInfo;
import com.zenrano.ilcoccupation.util.LogInfo;

import java.util.ArrayList;

/**
 * 作品展示画廊的adapter
 * 
 */
public class GalleryAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; every accessor below treats null and empty alike and reports zero rows.
     */
    private ArrayList<DrawingInfo> mDrawingInfos;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, getView shows the cutoff image on each row; when false the image is GONE, so it
     * takes no layout space.
     */
    private boolean isDeletable = false;
    private boolean isAdjust = false;

    public GalleryAdapter(Context ctx, ArrayList<DrawingInfo> drawingInfos) {
        context = ctx;
        mDrawingInfos = drawingInfos;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setDrawingInfos(ArrayList<DrawingInfo> drawingInfos) {
        mDrawingInfos = drawingInfos;
        notifyDataSetChanged();
    }

    public void setDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
        notifyDataSetChanged();
    }

    public void setAdjust(boolean isAdjust) {
        this.isAdjust = isAdjust;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDrawingInfos != null && mDrawingInfos.size() > 0) {
            return mDrawingInfos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDrawingInfos != null && mDrawingInfos.size() > 0) {
            // A position outside a non-empty list throws IndexOutOfBoundsException from ArrayList.
            return mDrawingInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mDrawingInfos != null && mDrawingInfos.size() > 0) {
            DrawingInfo mDrawingInfo = mDrawingInfos.get(position);

            ViewHolder mViewHolder;
            // A recycled view already carries its ViewHolder as a tag, so the findViewById lookups
            // run only when a row is first inflated.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                // Passing parent with false takes layout params from the parent without attaching
                // the row; the adapter view attaches it itself.
                convertView = mLayoutInflater.inflate(R.layout.gallery_item,
                        parent, false);
                mViewHolder.gallery_item = (ImageView) convertView
                        .findViewById(R.id.gallery_item);
                mViewHolder.cutoff = (ImageView) convertView
                        .findViewById(R.id.cutoff);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            Bitmap mBitmap = mDrawingInfo.getCombinedBmp();
            mViewHolder.gallery_item.setImageBitmap(mBitmap);
            // getCombinedBmp must be non-null here, since getWidth is called on it directly.
            LogInfo.log("combineBmp_w|||||h ="
                    + mDrawingInfo.getCombinedBmp().getWidth() + "--------"
                    + mDrawingInfo.getCombinedBmp().getHeight());
            if (isDeletable) {
                mViewHolder.cutoff.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.cutoff.setVisibility(View.GONE);
            }
            return convertView;

        } else {
            // Reached only when the list is null or empty, where getCount already returns zero.
            return null;
        }

    }

    public static class ViewHolder {
        public ImageView gallery_item;
        public ImageView cutoff;
    }

}
