/*
 * Shows the drawings saved in the database in a grid, and sends the user to TemplateActivity when
 * none exist. Tapping a drawing in normal mode locks SwitchUtil.isClickable, plays that template's
 * sound and starts two threads. One waits 2.5 s and posts TIME_UP_, which opens DrawingActivity.
 * The other decodes each layer image in the template's asset folder, scaled to screen height, and
 * stores its non-transparent pixel indices in PixelArrays.list; it then posts LOAD_DONE_, which
 * broadcasts "loadDone". The delete button toggles a mode in which a tap opens a confirm dialog
 * that removes the drawing from the database and the grid.
 */
package com.zenrano.ilcoccupation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenrano.ilcoccupation.DB.DrawingDBService;
import com.zenrano.ilcoccupation.R;
import com.zenrano.ilcoccupation.adapter.GalleryAdapter;
import com.zenrano.ilcoccupation.bean.DrawingInfo;
import com.zenrano.ilcoccupation.service.MusicService;
import com.zenrano.ilcoccupation.util.HackBitmapFactory;
import com.zenrano.ilcoccupation.util.LogInfo;
import com.zenrano.ilcoccupation.util.PixelArrays;
import com.zenrano.ilcoccupation.util.ScreenParams;
import com.zenrano.ilcoccupation.util.SwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private GalleryAdapter adapter;
	private DisplayMetrics dm;
	private GridView gallery;
	private Button btn_home;
	private boolean isClickable = true;
	private AssetManager am;
	private boolean isLoadDone = false;
	private boolean isStart = false;
	int mBitmapWidth = 0;
	int mBitmapHeight = 0;
	private float r_width = 1024;
	/**
	 * Reference height; scaleSizeH is the screen height in pixels divided by this value.
	 */
	private float r_height = 768;
	String[] list = null;
	private float scaleSizeH = 1;
	private SoundPool soundPool;
	private int buttonId;
	private Button btn_delete, btn_confirm, btn_cancel;
	private Dialog delete_dialog;
	private View delete_frame;
	private boolean isDeletable = false;
	private DrawingDBService mDBService;
	private ArrayList<DrawingInfo> drawingInfos = new ArrayList<DrawingInfo>();
	private DrawingInfo mDrawingInfo = new DrawingInfo();
	private int db_id;
	private int infos_index;
	private int delete_music;
	/**
	 * Sample IDs returned by playSound, one slot for each entry of sounds.
	 */
	private int[] btn_ids = new int[16];
	private Matrix mMatrix;
	private long time;
	private String pic_file;
	private static final int LOAD_OK_ = 4;
	private static final int TIME_UP_ = 5;
	private static final int LOAD_DONE_ = 6;
	/**
	 * Entry i is the sound for template name "template" followed by i+1, as mapped in
	 * soundPoolPlay.
	 */
	private int[] sounds = {R.raw.animalsound0,R.raw.animalsound1,R.raw.animalsound2,R.raw.animalsound3,
			R.raw.animalsound4,R.raw.animalsound5,R.raw.animalsound6,R.raw.animalsound7,
			R.raw.animalsound8,R.raw.animalsound9,R.raw.animalsound10,R.raw.animalsound11,
			R.raw.animalsound12,R.raw.animalsound13,R.raw.animalsound14,R.raw.animalsound15,
			};
	@Override
	public void onBackPressed() {
		if(SwitchUtil.isClickable) {
			Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		context = this;
		mDBService = DrawingDBService.getInstance(context);
		am = getAssets();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1536-pixel-tall screen gives 1536 / 768 = 2.0, so mMatrix doubles every
		// decoded layer, and a 300x200 image becomes 600x400.
		scaleSizeH = dm.heightPixels / r_height;
		mMatrix = new Matrix();
		mMatrix.postScale(scaleSizeH, scaleSizeH);
		// With no saved drawings the user goes straight to template selection.
		if (mDBService.getDrawingInfoCount() > 0) {
			drawingInfos = mDBService.getDrawingInfos();
		} else {
			Intent intent = new Intent(GalleryActivity.this, TemplateActivity.class);
			startActivity(intent);
			finish();
		}
		// Still runs after finish(), because finish does not end onCreate, so the views are set up
		// over the empty list.
		initView();
	}
	
	private void initView() {
		gallery = (GridView) findViewById(R.id.grid_gallery);
		btn_home = (Button) findViewById(R.id.btn_home_g);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		adapter = new GalleryAdapter(GalleryActivity.this, drawingInfos);
		gallery.setAdapter(adapter);
		// A fully transparent selector means no highlight is drawn on tapped cells.
		gallery.setSelector(new ColorDrawable(0)); 
		gallery.setOnItemClickListener(new MyOnItemClickListener());
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		buttonId = soundPool.load(getApplicationContext(), R.raw.top, 0);
		delete_music = soundPool.load(getApplicationContext(), R.raw.trash, 0);
		delete_dialog = new Dialog(this, R.style.DeleteDialog);
		delete_dialog.setCancelable(true);
		delete_dialog.setCanceledOnTouchOutside(true);
		// The dialog is built once here and reused for each delete request.
		delete_frame = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
		delete_dialog.setContentView(delete_frame);
		btn_confirm = (Button) delete_frame.findViewById(R.id.delete_confirm);
		btn_cancel = (Button) delete_frame.findViewById(R.id.delete_cancel);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	private final class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(SwitchUtil.isClickable) {
				DrawingInfo drawingInfo = drawingInfos.get(position);
				// Recorded before branching, so both the delete confirmation and the TIME_UP_
				// launch read this ID.
				db_id = drawingInfo.getId();
				if (isDeletable) {
					// The list position is kept so that delete_confirm removes the matching grid
					// entry.
					infos_index = position;
					delete_dialog.show();
				} else if (SwitchUtil.isClickable){
					// Blocks further item taps, back and home until another part of the app sets
					// the flag again.
					SwitchUtil.isClickable = false;
					pic_file = drawingInfo.getTemplate();
					soundPoolPlay(pic_file);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Fixed delay that runs in parallel with loading, so TIME_UP_ does
								// not wait for the loader thread.
								Thread.sleep(2500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = TIME_UP_;
							mHandler.sendMessage(msg);
						}
					}).start();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							long start = System.currentTimeMillis();
							try {
								// Names of the layer files inside the template's asset folder,
								// processed in the order returned.
								list = am.list(pic_file);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							 BitmapFactory.Options opt = new BitmapFactory.Options();  
							  // Uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the
							  // memory of each decoded layer.
							  opt.inPreferredConfig = Bitmap.Config.ARGB_4444;  
							  opt.inPurgeable = true;  
							  opt.inInputShareable = true; 
							int list_length = list.length;
							for (int i = 0; i < list_length; i++) {
								try {
									
									InputStream is = context.getResources().getAssets().open(pic_file+"/"+list[i]);
									LogInfo.log("uri == " + pic_file + "/" + list[i]);
									Bitmap mBitmap = BitmapFactory.decodeStream(is, null, opt);
									// Rescales the layer with mMatrix, so each layer matches the
									// screen-height scale that is also passed to DrawingActivity.
									mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),mMatrix,true);
									mBitmapWidth = mBitmap.getWidth();
									mBitmapHeight = mBitmap.getHeight();
									int pixels[] = new int[mBitmapWidth * mBitmapHeight];
									// The stride equals the width, so the array is filled row by
									// row with no gaps.
									mBitmap.getPixels(pixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);
									
									// collect the indices of all non-transparent pixels of this layer
									ArrayList<Integer> indexList = new ArrayList<Integer>();
									int pixels_length = pixels.length ;
									for (int j = 0; j < pixels_length; j++) {
										// A value of 0 is a fully transparent pixel. Index j is
										// row j / width and column j % width; with width 600,
										// index 1205 is row 2, column 5.
										if (pixels[j] != 0) {
											indexList.add(j);
										}
									}
									// One index list is appended to the shared static list per
									// layer file, in folder order.
									PixelArrays.list.add(indexList);
									is.close();
									System.gc();
									if (mBitmap != null)
									{
										HackBitmapFactory.free(mBitmap);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							
							// Taken from the last layer decoded, so all layers are expected to
							// share one size.
							ScreenParams.paintViewWidth = mBitmapWidth;
							ScreenParams.paintViewHeight = mBitmapHeight;
							LogInfo.log("Screen_w & h : " + ScreenParams.paintViewWidth + " &&" + ScreenParams.paintViewHeight);
							long end = System.currentTimeMillis();
							LogInfo.log("time = " + (end - start));
							// Elapsed load time in milliseconds, read by the LOAD_DONE_ handler.
							time = end - start;
							Message msg = new Message();
							msg.what = LOAD_DONE_;
							mHandler.sendMessage(msg);
						}
					}).start();
					
					
				}
			}
		}
		
	}
	
	/**
	 * Created along with the activity on the main thread, so both threads' messages are handled
	 * there and may touch views and start activities.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DONE_:
				// A load under 3000 ms also schedules a second "loadDone" broadcast 3 s later, so
				// fast loads broadcast twice.
				if (time < 3000) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
								Intent intent_ = new Intent();
								intent_.setAction("loadDone");
								context.sendBroadcast(intent_);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} 
				// The flag and the immediate broadcast happen for every load, fast or slow.
				SwitchUtil.isLoadDone = true;
				Intent intent_ = new Intent();
				intent_.setAction("loadDone");
				context.sendBroadcast(intent_);
				break;
			case TIME_UP_:
				// Width and height are read from fields the loader thread writes, at the moment
				// the 2.5 s timer fires.
				Intent intent = new Intent(GalleryActivity.this, DrawingActivity.class);
				intent.putExtra("isfromgallery", true);
				intent.putExtra("db_id", db_id);
				intent.putExtra("template", pic_file);
				intent.putExtra("width", mBitmapWidth);
				intent.putExtra("height", mBitmapHeight);
				intent.putExtra("scalesize", scaleSizeH);
				startActivity(intent);
				break;
			}
		}
	};
	
	private void soundPoolPlay(String template) {
		// Maps "templateN" to sound index N-1, for example "template3" to animalsound2; any other
		// name plays nothing.
		if ("template1".equals(template)) {
			playSound(0);
		} else if ("template2".equals(template)) {
			playSound(1);
		} else if ("template3".equals(template)) {
			playSound(2);
		} else if ("template4".equals(template)) {
			playSound(3);
		} else if ("template5".equals(template)) {
			playSound(4);
		} else if ("template6".equals(template)) {
			playSound(5);
		} else if ("template7".equals(template)) {
			playSound(6);
		} else if ("template8".equals(template)) {
			playSound(7);
		} else if ("template9".equals(template)) {
			playSound(8);
		} else if ("template10".equals(template)) {
			playSound(9);
		} else if ("template11".equals(template)) {
			playSound(10);
		} else if ("template12".equals(template)) {
			playSound(11);
		} else if ("template13".equals(template)) {
			playSound(12);
		} else if ("template14".equals(template)) {
			playSound(13);
		} else if ("template15".equals(template)) {
			playSound(14);
		} else if ("template16".equals(template)) {
			playSound(15);
		}
	}
	
	private void playSound(final int i) {
		
		// The sound is loaded again on every call, and the new sample ID replaces the one in slot
		// i.
		btn_ids[i] = soundPool.load(context, sounds[i], 0);
		// Each call replaces the pool's single listener; when any load completes, it plays the
		// sample in slot i at full volume, once, at normal rate.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				soundPool.play(btn_ids[i], 1, 1, 0, 0, 1);
			}
		});
	}

	@Override
	protected void onPause() {
		// Sends operate 1 to the music service when pausing and operate 0 on resume, only while
		// music is switched on.
		if (SwitchUtil.music_switch) {
			Intent intent = new Intent(GalleryActivity.this, MusicService.class);
			intent.putExtra("operate", 1);
			startService(intent);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		if (SwitchUtil.music_switch) {
			Intent intent = new Intent(GalleryActivity.this, MusicService.class);
			intent.putExtra("operate", 0);
			startService(intent);
		}
		LogInfo.log("isFresh ==" + SwitchUtil.isFresh);
		// Reloads the list from the database only when SwitchUtil.isFresh has been set, and clears
		// the flag so the reload happens once.
		if(SwitchUtil.isFresh) {
			
			LogInfo.log("drawingInfos size = " + drawingInfos.size());
			SwitchUtil.isFresh = false;
			drawingInfos = mDBService.getDrawingInfos();
			LogInfo.log("drawingInfos size ======= " + drawingInfos.size());
			adapter.setDrawingInfos(drawingInfos);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		// Switches to an empty layout before destruction, releasing this screen's views.
		setContentView(R.layout.activity_null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btn_home_g:
			if(SwitchUtil.isClickable) {
				soundPool.play(buttonId, 1, 1, 0, 0, 1);
				Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_delete:
			if(SwitchUtil.isClickable) {
				soundPool.play(buttonId, 1, 1, 0, 0, 1);
				// Each press flips delete mode and tells the adapter, so item taps switch between
				// opening the drawing and asking to delete it.
				if (!isDeletable) {
					isDeletable = true;
					adapter.setDeletable(true);
				} else {
					isDeletable = false;
					adapter.setDeletable(false);
				}
			}
			break;
		case R.id.delete_confirm:
			// Not guarded by isClickable. The database row goes by db_id and the in-memory entry
			// by infos_index, both recorded when the dialog was opened.
			soundPool.play(delete_music, 1, 1, 0, 0, 1);
			mDBService.delete(db_id);
			drawingInfos.remove(infos_index);
			adapter.setDrawingInfos(drawingInfos);
			delete_dialog.dismiss();
			break;
		case R.id.delete_cancel:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			if (delete_dialog.isShowing()) {
				delete_dialog.dismiss();
			}
			break;
		}
	}

}
