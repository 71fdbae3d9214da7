/*
 * Runs a coloring screen that stacks four layers: a fill bitmap, a free-hand paint view, a
 * template outline and an optional photo frame. It saves the combined result to a database. A down
 * touch on fillframe finds which precomputed region in PixelArrays.list holds the touched pixel
 * and repaints that whole region. Touches on paintframe only start and stop looping sounds and
 * record undo tags, while the stroke itself is left to paintframe's own touch handling. One list
 * of tags decides whether undo calls paintframe.undo() or restores a fill from two parallel
 * stacks. Loading ends through a "loadDone" broadcast or the static SwitchUtil.isLoadDone flag,
 * and saving layers everything, stores it and finishes the activity after a delay.
 */
package com.zenrano.ilcoccupation.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zenrano.ilcoccupation.DB.DrawingDBService;
import com.zenrano.ilcoccupation.R;
import com.zenrano.ilcoccupation.bean.DrawingInfo;
import com.zenrano.ilcoccupation.others.MyAnimationListener;
import com.zenrano.ilcoccupation.others.PaintView;
import com.zenrano.ilcoccupation.service.MusicService;
import com.zenrano.ilcoccupation.util.HackBitmapFactory;
import com.zenrano.ilcoccupation.util.LogInfo;
import com.zenrano.ilcoccupation.util.PixelArrays;
import com.zenrano.ilcoccupation.util.SwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own click listener for the top and tool buttons, its own checked-change listener for
 * the four option bars, and the touch listener for the four stacked layers.
 */
public class DrawingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener {
	/**
	 * Public so that code outside this class can post it. paintframe is given mHandler in
	 * initView, so the message may come from there. It marks the drawing as changed.
	 */
	public static final int ISLOADING = 11;
	private static final int GETOK = 12;
	private static final int SAVE_OK = 13;

	private Button btn_back_save, btn_menu, btn_music, btn_colorpen, btn_brush, btn_eraser, btn_picframe, btn_previous;

	private ImageView wireframe,anim_great;
	private ImageView picframe;
	
	private Bitmap paintBitmap;
	private int bottomId,saveId,greatId,buttonId;

	private LinearLayout rightsideBar;
	private RadioGroup brushBar, colorpenBar, eraserBar, picframeBar;

	/**
	 * 0 stands for the random pen. Every entry of colors has a nonzero alpha byte, so no picked
	 * color can equal 0.
	 */
	private int colorPen_color = 0;
	/**
	 * Width given back to the eraser whenever the eraser tool is picked again. onCheckedChanged
	 * sets it to 30 or 60.
	 */
	private int eraser_width = 30;
	/**
	 * Drawable id of the chosen photo frame, or 0 for none. It is stored with the drawing and
	 * checked on load in GETOK.
	 */
	private int picFrame_id = 0;

	private PaintView paintframe;
	private Context context;

	/**
	 * True while the right-side menu bar is shown. Any touch on a layer hides it again.
	 */
	private Boolean isShow = false;
	private Boolean isPicframeShow = false;
	private Boolean isPlaying = false;
	private Boolean isLoadDone = false;
	private Boolean isBrush = false;
	private Boolean isColorpen = false;
	private Boolean isPicframe = false;
	private Boolean isEraser = false;
	private Boolean isFromGallery = false;
	/**
	 * Gates the back key. initView also uses it to lock the menu and back/save buttons until
	 * loading ends.
	 */
	private boolean isBackable = false;

	private DrawingDBService mDbService;
	private DrawingInfo mDrawingInfo;
	private MediaPlayer mMediaPlayer;
	private SoundPool soundPool;

	private int db_id;
	private AnimationDrawable great_drawable;

	private ImageView fillframe;
	private int[] fill_pixels;
	private Bitmap fillBitmap;
	private int fillColor;
	
	/**
	 * The region filled last. It refers to a list held inside PixelArrays.list, not a copy, and is
	 * only read.
	 */
	private ArrayList<Integer> fillRegion = new ArrayList<Integer>();
	/**
	 * fillIndexs and lastColors are parallel undo stacks for fills, each capped at ten entries.
	 * previousDrawing holds tool tags, capped at six, and picks which stack undo uses.
	 */
	private ArrayList<Integer> fillIndexs = new ArrayList<Integer>();
	private ArrayList<Integer> lastColors = new ArrayList<Integer>();
	private ArrayList<String> previousDrawing = new ArrayList<String>();

	/**
	 * When true, each fill takes a random entry of colors. brush_01 sets it and every other brush
	 * option clears it.
	 */
	private boolean isRandomFill = true;
	private boolean isBorder = false;
	private int previousColor;
	private int x;
	private int y;
	private String templateNum;
	private int mWidth;
	private int mHeight;
	private float scaleSize;
	/**
	 * Scales 1024 by 768 bitmaps by scaleSize. For scaleSize 0.5 they become 512 by 384, which
	 * must agree with the width and height extras used for fill_pixels and the layouts.
	 */
	private Matrix mMatrix;
	/**
	 * While true, onTouch ignores every event so a save in progress cannot be changed.
	 */
	private boolean isSaving = false; 
	/**
	 * Twelve colors. Option n+1 of the brush and pen bars picks entry n, and option 1 of each bar
	 * means random.
	 */
	private int[] colors = new int[] { 0xffffd900, 0xffff6817, 0xffe53a37, 0xffec008c, 0xff9f22ee, 0xff115c9f, 0xff67cff9, 0xff17e8d7,
			0xff3ed957, 0xff619900, 0xffebf2e3,0xff000000 };
	/**
	 * Pixel-array index of the last touched point, or -1 when none was found.
	 */
	private int index = -1;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Created on the main thread, so handleMessage runs there. GETOK comes from the gallery
	 * loading thread and SAVE_OK from the save delay thread, because views may only be changed on
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISLOADING:
				// Marks unsaved changes, so both the back key and the back/save button take the
				// save path, and swaps in the save icon.
				SwitchUtil.isSave = true;
				btn_back_save.setBackgroundResource(R.drawable.btn_save);
				break;
			case SAVE_OK:
				MobclickAgent.onEvent(context, "Color_Transportation", "save");
				finish();
				break;
			// Applies the bitmaps read by setframe's worker thread. A picFrame_id of 0 means the
			// stored drawing had no frame.
			case GETOK:
				LogInfo.log("picFrame_id =" + picFrame_id);
				if (picFrame_id != 0) {
					isPicframeShow = true;
					picframe.setImageResource(picFrame_id);
					picframe.setVisibility(View.VISIBLE);
				}
				paintframe.setBitmap(paintBitmap);
				fillframe.setImageBitmap(fillBitmap);
				fillframe.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, 1));
				paintframe.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, 1));
			}
		}
	};
	
	/**
	 * Registered for "loadDone" in onResume and unregistered in onDestroy. Clearing
	 * SwitchUtil.isLoadDone keeps the next onCreate from taking its early path on a stale flag.
	 * isBrush makes the fill tool active by default.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			SwitchUtil.isClickable = true;
			SwitchUtil.isLoadDone = false;
			btn_menu.setClickable(true);
			btn_back_save.setClickable(true);
			
			isBrush = true;
			isBackable = true;
		}};
	
	/**
	 * Every path returns false, so each touched view still runs its own touch handling after the
	 * bookkeeping here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(isSaving){
			return false;
		}
		if (isShow) {
			hideBars(R.anim.bar_right, R.anim.bar_down, View.GONE);
			isShow = false;
		}
		// Reset on every event. It stays -1 unless the marker scan below finds the touched pixel.
		index = -1;
		// Each down creates and starts a fresh looping MediaPlayer, and up or cancel releases it.
		// mMediaPlayer therefore belongs to the stroke between a down and its matching end.
		if (isColorpen) {
			if (v.getId() == R.id.paintframe) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mMediaPlayer = MediaPlayer.create(context, R.raw.drawing);
					try {
						mMediaPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
				}
				// A cancelled gesture leaves no stroke, but its sound ends.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mMediaPlayer.release();
				}
				// Each finished stroke pushes one "colorpen" tag. The list keeps the six newest
				// tags, so a seventh push drops the oldest.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					mMediaPlayer.release();
					btn_previous.setClickable(true);
					previousDrawing.add("colorpen");
					if(previousDrawing.size() > 6){
						previousDrawing.remove(0);
					}
				}
			}

		}
		// Eraser strokes follow the same sound lifecycle and are pushed under the same "colorpen"
		// tag. Undo therefore hands them to paintframe.undo() like pen strokes.
		if (isEraser) {
			if (v.getId() == R.id.paintframe) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {					
					mMediaPlayer = MediaPlayer.create(context, R.raw.eraser);
					try {
						mMediaPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mMediaPlayer.release();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					mMediaPlayer.release();
					btn_previous.setClickable(true);
					previousDrawing.add("colorpen");
					if(previousDrawing.size() > 6){
						previousDrawing.remove(0);
					}
				}
			}
		}
				
		if (isBrush) {
			LogInfo.log("brush in");
			// A random color is drawn on every event that reaches here while random fill is on.
			// The color drawn for the down event is the one used for the fill.
			if (isRandomFill) {
				Random r = new Random();
				int nextInt = r.nextInt(colors.length);
				fillColor = colors[nextInt];
			}
			// Only a down on fillframe fills. Moves, ups and other layers fall through to return
			// false.
			if(v.getId() == R.id.fillframe && event.getAction() == MotionEvent.ACTION_DOWN){
				x = (int) event.getX();
				y = (int) event.getY();
				// Kept for undo as the color of the whole region before the fill. getPixel throws
				// when x or y lies outside the bitmap.
				previousColor = fillBitmap.getPixel(x, y);
					// mark the touched pixel so its index in the pixel array can be found
					fillBitmap.setPixel(x, y, 0xfff0f0f0);
					// getPixels with stride mWidth lays rows end to end, so the marker lands at
					// index y * mWidth + x. For mWidth 512 and a touch at (10, 2) that is 1034.
					// fill_pixels must hold mWidth * mHeight ints, and the bitmap must be at least
					// that size.
					fillBitmap.getPixels(fill_pixels, 0, mWidth, 0, 0, mWidth, mHeight);			
					int length = fill_pixels.length;
					for(int i = 0 ; i < length ; i++){
						if(fill_pixels[i] == 0xfff0f0f0){
							index = i;
							break;
						}
					}				
					// Regions hold pixel indices in the same row-major layout. contains boxes the
					// int and compares it by value. The first matching region wins. Region 0
					// counts as the border and fills nothing. Any other region becomes fillRegion,
					// and its index and the pre-fill color are pushed together so the two stacks
					// stay aligned for undo.
					int list_size = PixelArrays.list.size();
					for(int k = 0 ; k < list_size ; k++){
						if(PixelArrays.list.get(k).contains(index)){
							if(k==0){
								isBorder = true;
							}else{
								fillRegion = PixelArrays.list.get(k);
								fillIndexs.add(k);
								if(fillIndexs.size()>10){
									fillIndexs.remove(0);
								}
								LogInfo.log("====kkkkkkkk ===="+ k);
								LogInfo.log("====fillIndexs ===="+ fillIndexs.size());
								lastColors.add(previousColor);
								if(lastColors.size()>10){
									lastColors.remove(0);
								}
								LogInfo.log("====fillColor ===="+ fillColor);
								LogInfo.log("====lastColors ===="+ lastColors.size());
								previousDrawing.add("brush");
								if(previousDrawing.size() > 6){
									previousDrawing.remove(0);
								}
							}						
							break;
						}
					}
					// If no region contains the index, fillRegion still holds the previous region,
					// so that region is repainted.
					if(!isBorder){
						int fillRegion_size = fillRegion.size();
						for(int j = 0 ; j < fillRegion_size ; j++){
							fill_pixels[fillRegion.get(j).intValue()] = fillColor;
						}
					}
					
					// On a border the marker pixel is set to opaque black and the array is not
					// written back. Otherwise the whole array, with the recolored region, replaces
					// the bitmap's pixels.
					if(isBorder){
						fillBitmap.setPixel(x, y, 0xff000000);
					}else{
						fillBitmap.setPixels(fill_pixels, 0, mWidth, 0, 0, mWidth, mHeight);
					}	
					// The bitmap object is unchanged and only its pixels changed, so the view must
					// be invalidated to redraw it.
					fillframe.invalidate();
					btn_previous.setClickable(true);
					isBorder = false;
					// The first fill switches the back/save button into save mode.
					if(!SwitchUtil.isSave){
						SwitchUtil.isSave = true;
						btn_back_save.setBackgroundResource(R.drawable.btn_save);
					}
					return false;
				
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back does nothing until loading has ended, and again once saveOrUpdate clears
		// isBackable. With changes it saves, and the activity finishes later via SAVE_OK;
		// otherwise it finishes at once.
		if(isBackable){
			if(SwitchUtil.isSave){
				saveOrUpdate();
			}else{
				finish();
			}
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_painting);

		context = this;
		
		// The dialog is closed by the "loadDone" receiver. If loading already finished before this
		// screen was created, it is closed here at once and the screen is ready as the receiver
		// would make it.
		mProgressDialog = ProgressDialog.show(context,null,"正在加载数据......");
		if(SwitchUtil.isLoadDone){
			SwitchUtil.isLoadDone = false;
			mProgressDialog.dismiss();
			SwitchUtil.isClickable = true;
			isBrush = true;
			isBackable = true;
		}
		
		isFromGallery = getIntent().getBooleanExtra("isfromgallery", false);
		LogInfo.log("isFromGallery = " + isFromGallery);
		db_id = getIntent().getIntExtra("db_id", 0);
		LogInfo.log("db_id = " + db_id);
		templateNum = getIntent().getStringExtra("template");
		LogInfo.log("template = " + templateNum);
		
		// Missing extras default to 0. That yields an empty fill_pixels array and zero-size
		// layouts.
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		scaleSize = getIntent().getFloatExtra("scalesize", 0);
		LogInfo.log("w = " + mWidth +"     h = " + mHeight);
		LogInfo.log("scalesize = " + scaleSize);
		
		fill_pixels = new int[mWidth * mHeight];

		mDbService = DrawingDBService.getInstance(context);
		
		// The pool plays up to ten sounds at once. buttonId serves the top buttons, bottomId the
		// option bars, and saveId and greatId the save.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		buttonId = soundPool.load(getApplicationContext(), R.raw.top, 0);
		saveId = soundPool.load(getApplicationContext(), R.raw.save, 0);
		greatId = soundPool.load(getApplicationContext(), R.raw.great, 0);
		bottomId = soundPool.load(getApplicationContext(), R.raw.bottom, 0);
				
		// Must run after the extras are read, because setframe uses mWidth, mHeight, scaleSize and
		// templateNum. It must also run before setOnClickListener, which needs the views found
		// here.
		initView();
		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_back_save.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
		btn_music.setOnClickListener(this);
		btn_brush.setOnClickListener(this);
		btn_colorpen.setOnClickListener(this);
		btn_eraser.setOnClickListener(this);
		btn_picframe.setOnClickListener(this);
		btn_previous.setOnClickListener(this);
		// previousDrawing is always empty at creation, so undo stays disabled until the first
		// stroke or fill.
		if(previousDrawing.size() == 0){
			btn_previous.setClickable(false);
		}
		brushBar.setOnCheckedChangeListener(this);
		colorpenBar.setOnCheckedChangeListener(this);
		picframeBar.setOnCheckedChangeListener(this);
		eraserBar.setOnCheckedChangeListener(this);
		fillframe.setOnTouchListener(this);
		wireframe.setOnTouchListener(this);
		paintframe.setOnTouchListener(this);
		picframe.setOnTouchListener(this);
	}

	private void initView() {
		anim_great = (ImageView)findViewById(R.id.anim_great);
		great_drawable = (AnimationDrawable) anim_great.getBackground();
		fillframe = (ImageView) findViewById(R.id.fillframe);
		wireframe = (ImageView) findViewById(R.id.wireframe);
		paintframe = (PaintView) findViewById(R.id.paintframe);
		// paintframe receives mHandler, which lets it post messages such as ISLOADING back to this
		// activity.
		paintframe.setHandler(mHandler);
		picframe = (ImageView) findViewById(R.id.picframe);
		picframe.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, 1));
		// mMatrix is built before setframe, which scales the new blank bitmaps with it.
		mMatrix = new Matrix();
		mMatrix.postScale(scaleSize, scaleSize);
		setframe(isFromGallery);		
		btn_back_save = (Button) findViewById(R.id.btn_back_save);
		
		btn_menu = (Button) findViewById(R.id.btn_menu);
		btn_music = (Button) findViewById(R.id.volume_switch);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_picframe = (Button) findViewById(R.id.btn_picframe);
		btn_colorpen = (Button) findViewById(R.id.btn_colorpen);
		btn_brush = (Button) findViewById(R.id.btn_brush);
		btn_eraser = (Button) findViewById(R.id.btn_eraser);
		brushBar = (RadioGroup) findViewById(R.id.brush_bar);
		colorpenBar = (RadioGroup) findViewById(R.id.colorpen_bar);
		eraserBar = (RadioGroup) findViewById(R.id.eraser_bar);
		picframeBar = (RadioGroup) findViewById(R.id.picframe_bar);
		rightsideBar = (LinearLayout) findViewById(R.id.rightside_bar);
		// If onCreate already saw loading finished, isBackable is true and the buttons stay
		// clickable. Otherwise the "loadDone" receiver re-enables them.
		if(!isBackable){
			btn_menu.setClickable(false);
			btn_back_save.setClickable(false);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(broadcastReceiver);		
		soundPool.release();
		if(fillBitmap != null){
			HackBitmapFactory.free(fillBitmap);
		}
		if(paintBitmap != null){
			HackBitmapFactory.free(paintBitmap);
		}
		SwitchUtil.isSave = false;
		// PixelArrays.list is static shared state. Swapping in an empty list leaves no stale
		// regions for the next drawing screen.
		PixelArrays.list.clear();
		PixelArrays.list = null;
		PixelArrays.list = new ArrayList<ArrayList<Integer>>();
		paintframe.release();
		System.gc();
		// An empty layout replaces the view tree, so the bitmap-holding views are detached before
		// the parent teardown runs.
		setContentView(R.layout.activity_null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Sends operate 0 when the music switch is on, and onPause sends operate 1. These are the
		// same codes the volume button sends for on and off.
		if (SwitchUtil.music_switch) {
			btn_music.setBackgroundResource(R.drawable.btn_music_on);
			Intent intent = new Intent(this, MusicService.class);
			intent.putExtra("operate", 0);
			startService(intent);
		} else {
			btn_music.setBackgroundResource(R.drawable.btn_music_off);
		}
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("loadDone");
		registerReceiver(broadcastReceiver, filter);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		if (SwitchUtil.music_switch) {
			Intent intent = new Intent(this, MusicService.class);
			intent.putExtra("operate", 1);
			startService(intent);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.volume_switch:
			// SwitchUtil.music_switch is static, so the choice carries over to onResume and
			// onPause and to any other code that reads it.
			if (SwitchUtil.music_switch) {
				btn_music.setBackgroundResource(R.drawable.btn_music_off);
				Intent intent = new Intent(this, MusicService.class);
				intent.putExtra("operate", 1);
				startService(intent);
				SwitchUtil.music_switch = false;
			} else {
				btn_music.setBackgroundResource(R.drawable.btn_music_on);
				Intent intent = new Intent(this, MusicService.class);
				intent.putExtra("operate", 0);
				startService(intent);
				SwitchUtil.music_switch = true;
			}
			break;
		case R.id.btn_back_save:
			// With changes, the save sound plays and saveOrUpdate runs. Without changes, the
			// button sound plays and the activity closes.
			if(SwitchUtil.isSave){
				soundPool.play(saveId, 1, 1, 0, 0, 1);
				saveOrUpdate();
			}
			else{
				soundPool.play(buttonId, 1, 1, 0, 0, 1);
				finish();
			}
			break;
		case R.id.btn_menu:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			if (isShow) {
				hideBars(R.anim.bar_right, R.anim.bar_down, View.GONE);
				isShow = false;
			} else {
				isShow = true;
				showBars(R.anim.bar_left, R.anim.bar_up, View.VISIBLE);
			}
			break;
		// Pops the newest tag. A "brush" tag repaints the last filled region with the single color
		// sampled at its touched pixel, then pops both fill stacks. For example, if region 5 was
		// filled over a pixel that held color A, undo sets every pixel of region 5 to A.
		case R.id.btn_previous:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			// The button is disabled only by a press that finds the list empty. The press that
			// removes the last tag leaves it clickable.
			if(previousDrawing.size() < 1){
				btn_previous.setClickable(false);
				break;
			}
			String style = previousDrawing.get(previousDrawing.size()-1);
			if("colorpen".equals(style)){
				paintframe.undo();
			}else if("brush".equals(style)){
				int lastIndex = fillIndexs.get(fillIndexs.size()-1).intValue();
				int lastColor = lastColors.get(lastColors.size()-1).intValue();
				fillRegion = PixelArrays.list.get(lastIndex);
				for(int j = 0 ; j < fillRegion.size() ; j++){
					fill_pixels[fillRegion.get(j).intValue()] = lastColor;
				}
				fillBitmap.setPixels(fill_pixels, 0, mWidth, 0, 0, mWidth, mHeight);
				fillframe.invalidate();
				lastColors.remove(lastColors.size()-1);
				fillIndexs.remove(fillIndexs.size()-1);
			}
			previousDrawing.remove(previousDrawing.size()-1);			
			break;

		// Each tool case first toggles its own bar. When the bar is visible and its tool is
		// active, the bar is hidden but the tool stays active. Otherwise the bar is shown and the
		// tool becomes active. The case then turns off the first other active tool in its own
		// check order and stops there.
		case R.id.btn_picframe:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			if(picframeBar.getVisibility() == View.VISIBLE && isPicframe){
				hideBar(picframeBar);
			}else{
				showBar(picframeBar);					
				isPicframe = true;
			}
			// Leaving the pen or the eraser for the frame tool stops paintframe from painting.
			if (isColorpen) {
				isColorpen = false;
				paintframe.setPaintable(false);
				if (colorpenBar.getVisibility() == View.VISIBLE) {
					hideBar(colorpenBar);
				}
				break;
			}
			if (isBrush) {
				isBrush = false;
				if (brushBar.getVisibility() == View.VISIBLE) {
					hideBar(brushBar);
				}
				break;
			}	
			if (isEraser) {
				isEraser = false;
				paintframe.setPaintable(false);
				if (eraserBar.getVisibility() == View.VISIBLE) {
					hideBar(eraserBar);
				}
				break;
			}
			break;

		// The eraser reuses paintframe's painting with the last chosen width and the random pen
		// turned off.
		case R.id.btn_eraser:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			if(eraserBar.getVisibility() == View.VISIBLE && isEraser){
				hideBar(eraserBar);
			}else{
				showBar(eraserBar);
				isEraser = true;
				paintframe.setPaintable(true);
				paintframe.initEraser(eraser_width);
				paintframe.setRandomPen(false);
			}
			// Leaving the pen needs no setPaintable call, because the eraser keeps painting
			// enabled.
			if (isColorpen) {
				isColorpen = false;
				if (colorpenBar.getVisibility() == View.VISIBLE) {
					hideBar(colorpenBar);
				}
				break;
			}
			if (isPicframe) {
				isPicframe = false;
				if (picframeBar.getVisibility() == View.VISIBLE) {
					hideBar(picframeBar);
				}
				break;
			}
			if (isBrush) {
				isBrush = false;
				if (brushBar.getVisibility() == View.VISIBLE) {
					hideBar(brushBar);
				}
				break;
			}	
			break;

		// A colorPen_color of 0 selects the random pen. Any other value sets up the pen with that
		// color again.
		case R.id.btn_colorpen:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			if(colorpenBar.getVisibility() == View.VISIBLE && isColorpen){
				hideBar(colorpenBar);
			}else{
				showBar(colorpenBar);
				isColorpen = true;
				paintframe.setPaintable(true);
				if (colorPen_color ==0) {
					paintframe.setRandomPen(true);
				} else {
					paintframe.initPen(colorPen_color);
				}
			}
			if (isBrush) {
				isBrush = false;
				if (brushBar.getVisibility() == View.VISIBLE) {
					hideBar(brushBar);
				}
				break;
			}
			if (isPicframe) {
				isPicframe = false;
				if (picframeBar.getVisibility() == View.VISIBLE) {
					hideBar(picframeBar);
				}
				break;
			}
			if (isEraser) {
				isEraser = false;
				if (eraserBar.getVisibility() == View.VISIBLE) {
					hideBar(eraserBar);
				}
				break;
			}
			break;

		// The brush fills through onTouch on fillframe, so paintframe is told to stop painting.
		case R.id.btn_brush:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			if (brushBar.getVisibility() == View.VISIBLE && isBrush) {
				hideBar(brushBar);
			} else {
				showBar(brushBar);
				isBrush = true;
				paintframe.setPaintable(false);
			}
			if (isColorpen) {
				isColorpen = false;
				if (colorpenBar.getVisibility() == View.VISIBLE) {
					hideBar(colorpenBar);
				}
				break;
			}
			if (isPicframe) {
				isPicframe = false;
				if (picframeBar.getVisibility() == View.VISIBLE) {
					hideBar(picframeBar);
				}
				break;
			}
			if (isEraser) {
				isEraser = false;
				if (eraserBar.getVisibility() == View.VISIBLE) {
					hideBar(eraserBar);
				}
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the controls, plays the great animation and sound, and locks touch and back input. It
	 * then layers the drawing, scales it to a thumbnail, stores everything and closes the activity
	 * after a delay.
	 */
	private void saveOrUpdate() {
		if (isShow) {
			hideBars(R.anim.bar_right, R.anim.bar_down, View.GONE);
			isShow = false;
		}
		btn_back_save.setVisibility(View.GONE);
		btn_menu.setVisibility(View.GONE);
		btn_music.setVisibility(View.GONE);
		anim_great.setVisibility(View.VISIBLE);
		great_drawable.start();
		soundPool.play(greatId, 1, 1, 0, 0, 1);
		isSaving = true;
		isBackable = false;
		// The output starts as a blank 1024 by 768 bitmap scaled by mMatrix to the drawing size,
		// so each layer can be drawn at the origin.
		Bitmap combineBmp = Bitmap.createBitmap(1024, 768, Config.ARGB_4444);
		combineBmp = Bitmap.createBitmap(combineBmp, 0, 0, combineBmp.getWidth(), combineBmp.getHeight(), mMatrix,true);
		LogInfo.log("combineBmp =" + combineBmp.getWidth() + "   " + combineBmp.getHeight());
		Canvas canvas = new Canvas(combineBmp);
		Bitmap wireBitmap = ((BitmapDrawable) wireframe.getDrawable()).getBitmap();
		wireBitmap = Bitmap.createBitmap(wireBitmap, 0, 0, wireBitmap.getWidth(), wireBitmap.getHeight(), mMatrix,true);
		// Layers are drawn from the bottom up: fills, pen strokes, the template outline, then the
		// frame. This keeps outlines above the color. paintBitmap is first refreshed from
		// paintframe.
		canvas.drawBitmap(fillBitmap, 0, 0, null);
		paintBitmap = paintframe.getBitmap();	
		canvas.drawBitmap(paintBitmap, 0, 0, null);
		canvas.drawBitmap(wireBitmap, 0, 0, null);
		if (isPicframeShow) {
			Bitmap frame = ((BitmapDrawable) picframe.getDrawable()).getBitmap();	
			Bitmap bitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), mMatrix, true);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Unscaled, createBitmap returns the frame drawable's own bitmap, which stays in use.
			if (bitmap != frame) {
				HackBitmapFactory.free(bitmap);
			}
		}
		// The thumbnail is scaled to 120 pixels high and keeps its aspect ratio. A 768-high image
		// gives scale 0.15625 and a 384-high one 0.3125, and both end up 160 by 120.
		float scale = 120f / combineBmp.getHeight();
		LogInfo.log("combineBmp_sacle =" + scale);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		combineBmp = Bitmap.createBitmap(combineBmp, 0, 0, combineBmp.getWidth(), combineBmp.getHeight(), matrix, true);
		LogInfo.log("combineBmp160 =" + combineBmp.getWidth() + "   " + combineBmp.getHeight());
		// A local DrawingInfo, separate from the mDrawingInfo field that the gallery load fills.
		DrawingInfo mDrawingInfo = new DrawingInfo();
		mDrawingInfo.setTemplate(templateNum);
		mDrawingInfo.setPicFrame(picFrame_id);
		mDrawingInfo.setFillBmp(fillBitmap);
		mDrawingInfo.setPaintBmp(paintBitmap);
		mDrawingInfo.setCombinedBmp(combineBmp);
		// A drawing opened from the gallery updates its row under db_id and raises
		// SwitchUtil.isFresh. A new drawing is inserted.
		if (isFromGallery) {
			mDrawingInfo.setId(db_id);
			mDbService.update(mDrawingInfo);
			SwitchUtil.isFresh = true;
		} else {
			mDbService.insert(mDrawingInfo);
		}
		// combineBmp is freed as soon as insert or update returns, so those calls must be finished
		// with the thumbnail by then.
		HackBitmapFactory.free(combineBmp);
		// SAVE_OK is posted after 2.5 seconds while the animation and sound play. The handler then
		// finishes the activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2500);
					Message msg = new Message();
					msg.what = SAVE_OK;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The bar becomes visible at once and slides in with bar_up.
	 */
	private void showBar(final View view) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bar_up);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/**
	 * The bar is set GONE only when bar_down ends. Until then getVisibility still reports VISIBLE,
	 * which later checks in onClick can see.
	 */
	private void hideBar(final View view) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bar_down);
		animation.setAnimationListener(new MyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Animates one view out and another in at the same time. hide becomes GONE at the end of its
	 * animation, while show is visible from the start.
	 */
	private void showAndHideBars(int animH, int animS, final View hide, View show) {
		Animation animationH = AnimationUtils.loadAnimation(getApplicationContext(), animH);
		Animation animationS = AnimationUtils.loadAnimation(getApplicationContext(), animS);
		animationH.setAnimationListener(new MyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				hide.setVisibility(View.GONE);
			}
		});
		hide.startAnimation(animationH);
		show.setVisibility(View.VISIBLE);
		show.startAnimation(animationS);
	}
	
	/**
	 * Hides the right-side bar and every tool bar that is currently visible, whether or not its
	 * tool is active.
	 */
	private void hideBars(int animH, int animV, final int visibility){
		setViewAnim(rightsideBar, animH, visibility);
		if(brushBar.getVisibility() == View.VISIBLE){
			setViewAnim(brushBar, animV, visibility);
		}
		if(eraserBar.getVisibility() == View.VISIBLE){
			setViewAnim(eraserBar, animV, visibility);
		}
		if(colorpenBar.getVisibility() == View.VISIBLE){
			setViewAnim(colorpenBar, animV, visibility);
		}
		if(picframeBar.getVisibility() == View.VISIBLE){
			setViewAnim(picframeBar, animV, visibility);
		}
	}
	
	/**
	 * Chooses bars by tool flag rather than by visibility, so the bars of the active tools return
	 * with the menu.
	 */
	private void showBars(int animH, int animV, final int visibility){
		setViewAnim(rightsideBar, animH, visibility);
		if(isBrush){
			setViewAnim(brushBar, animV, visibility);
		}
		if(isEraser){
			setViewAnim(eraserBar, animV, visibility);
		}
		if(isColorpen){
			setViewAnim(colorpenBar, animV, visibility);
		}
		if(isPicframe){
			setViewAnim(picframeBar, animV, visibility);
		}
	}
	
	/**
	 * Visibility is applied only in onAnimationEnd, after the animation has run.
	 */
	private void setViewAnim(final View view,int anim,final int visibility){
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), anim);			
		animation.setAnimationListener(new MyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(visibility);
			}
		});
		view.startAnimation(animation);
	}
	
	/**
	 * One handler serves all four bars, told apart by the checked button id. Each choice plays the
	 * bottom sound.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// brush_01 turns on random fill. brush_02 to brush_13 fix fillColor to colors[0] to
		// colors[11].
		case R.id.brush_01:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = true;
			break;			
		case R.id.brush_02:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[0];
			break;
		case R.id.brush_03:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[1];
			break;
		case R.id.brush_04:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[2];
			break;
		case R.id.brush_05:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[3];
			break;
		case R.id.brush_06:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[4];
			break;
		case R.id.brush_07:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[5];
			break;
		case R.id.brush_08:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[6];
			break;
		case R.id.brush_09:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[7];
			break;
		case R.id.brush_10:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[8];
			break;
		case R.id.brush_11:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[9];
			break;
		case R.id.brush_12:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[10];
			break;
		case R.id.brush_13:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isRandomFill = false;
			fillColor = colors[11];
			break;


		// The pen takes the color at once. colorPen_color remembers it so picking the pen tool
		// again restores it, and 0 means random.
		case R.id.colorpen_01:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(true);
			colorPen_color = 0;
			break;
		case R.id.colorpen_02:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[0]);
			colorPen_color = colors[0];
			break;
		case R.id.colorpen_03:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[1]);
			colorPen_color = colors[1];
			break;
		case R.id.colorpen_04:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[2]);
			colorPen_color = colors[2];
			break;
		case R.id.colorpen_05:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[3]);
			colorPen_color = colors[3];
			break;
		case R.id.colorpen_06:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[4]);
			colorPen_color = colors[4];
			break;
		case R.id.colorpen_07:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[5]);
			colorPen_color = colors[5];
			break;
		case R.id.colorpen_08:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[6]);
			colorPen_color = colors[6];
			break;
		case R.id.colorpen_09:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[7]);
			colorPen_color = colors[7];
			break;
		case R.id.colorpen_10:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[8]);
			colorPen_color = colors[8];
			break;
		case R.id.colorpen_11:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[9]);
			colorPen_color = colors[9];
			break;
		case R.id.colorpen_12:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[10]);
			colorPen_color = colors[10];
			break;
		case R.id.colorpen_13:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.setRandomPen(false);
			paintframe.initPen(colors[11]);
			colorPen_color = colors[11];
			break;


		// Applied to paintframe at once and remembered for when the eraser tool is picked again.
		case R.id.eraser_01:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.initEraser(30);
			eraser_width = 30;
			break;
		case R.id.eraser_02:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			paintframe.initEraser(60);
			eraser_width = 60;
			break;


		// Options 1 to 5 show photoframe0 to photoframe4 and store the id for saving. Option 6
		// hides the frame and stores 0.
		case R.id.picframe_1:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isPicframeShow = true;
			picframe.setVisibility(View.VISIBLE);
			picframe.setImageResource(R.drawable.photoframe0);
			picFrame_id = R.drawable.photoframe0;
			break;
		case R.id.picframe_2:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isPicframeShow = true;
			picframe.setVisibility(View.VISIBLE);
			picframe.setImageResource(R.drawable.photoframe1);
			picFrame_id = R.drawable.photoframe1;
			break;
		case R.id.picframe_3:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isPicframeShow = true;
			picframe.setVisibility(View.VISIBLE);
			picframe.setImageResource(R.drawable.photoframe2);
			picFrame_id = R.drawable.photoframe2;
			break;
		case R.id.picframe_4:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isPicframeShow = true;
			picframe.setVisibility(View.VISIBLE);
			picframe.setImageResource(R.drawable.photoframe3);
			picFrame_id = R.drawable.photoframe3;
			break;
		case R.id.picframe_5:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isPicframeShow = true;
			picframe.setVisibility(View.VISIBLE);
			picframe.setImageResource(R.drawable.photoframe4);
			picFrame_id = R.drawable.photoframe4;
			break;
		case R.id.picframe_6:
			soundPool.play(bottomId, 1, 1, 0, 0, 1);
			isPicframeShow = false;
			picframe.setVisibility(View.GONE);
			picFrame_id = 0;
			break;
		}
	}

	/**
	 * Sizes the outline layer, picks the template drawable by name, then supplies the fill and
	 * paint bitmaps. A name outside template1 to template16 leaves the outline without an image.
	 */
	private void setframe(boolean isFromGallery) {
		wireframe.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, 1));
		LogInfo.log("wireframe is adjusting");
		if ("template1".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template1);
		} else if ("template2".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template2);
		} else if ("template3".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template3);
		} else if ("template4".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template4);
		} else if ("template5".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template5);
		} else if ("template6".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template6);
		} else if ("template7".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template7);
		} else if ("template8".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template8);
		} else if ("template9".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template9);
		} else if ("template10".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template10);
		} else if ("template11".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template11);
		} else if ("template12".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template12);
		} else if ("template13".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template13);
		} else if ("template14".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template14);
		} else if ("template15".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template15);
		} else if ("template16".equals(templateNum)) {
			wireframe.setImageResource(R.drawable.template16);
		}

		// From the gallery, the record is read on a worker thread and both bitmaps are copied
		// through HackBitmapFactory. The views receive them later on the main thread through
		// GETOK, so fillBitmap is null until that thread assigns it.
		if (isFromGallery) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogInfo.log("it is from gallery to loading from DB");
					mDrawingInfo = mDbService.getDrawingInfo(db_id);
					LogInfo.log("get db_id");
					fillBitmap = mDrawingInfo.getFillBmp();
					LogInfo.log("get fillBmp");
					fillBitmap = HackBitmapFactory.copy(fillBitmap,fillBitmap.getConfig());
					paintBitmap = mDrawingInfo.getPaintBmp();
					LogInfo.log("get paintBmp");
					paintBitmap = HackBitmapFactory.copy(paintBitmap,paintBitmap.getConfig());
					picFrame_id = mDrawingInfo.getPicFrame();
					Message msg = new Message();
					msg.what = GETOK;
					mHandler.sendMessage(msg);
					LogInfo.log("send msg GET_OK");
				}
			}).start();
		} else {
			// A new drawing starts from blank 1024 by 768 ARGB_4444 bitmaps scaled by mMatrix to
			// the drawing size.
			fillBitmap = Bitmap.createBitmap(1024, 768, Config.ARGB_4444);
			LogInfo.log("fillBitmap =" + fillBitmap.getWidth() + "   " + fillBitmap.getHeight());
			fillBitmap = Bitmap.createBitmap(fillBitmap, 0, 0, fillBitmap.getWidth(), fillBitmap.getHeight(),mMatrix, true);	
			paintBitmap = Bitmap.createBitmap(1024, 768, Config.ARGB_4444);
			paintBitmap = Bitmap.createBitmap(paintBitmap, 0, 0, paintBitmap.getWidth(), paintBitmap.getHeight(),mMatrix, true);	
			paintframe.setBitmap(paintBitmap);
			fillframe.setImageBitmap(fillBitmap);		
			fillframe.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, 1));
			paintframe.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, 1));
		}
	}

}
