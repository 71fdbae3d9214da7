/*
 * Shows a grid of sixteen templates. Tapping one plays that template's sound, decodes every image
 * in the asset folder of the same name into lists of pixel indices, and after a fixed delay opens
 * DrawingActivity with the template name, bitmap size and scale. onCreate computes scale factors
 * against a 1024x768 reference and shares them through ScreenParams. Taps, back and home are all
 * gated by the static SwitchUtil.isClickable, which the first accepted tap clears. Two worker
 * threads report back through mHandler: one sends TIME_UP after 2.5 seconds, the other sends
 * LOAD_DONE once decoding ends.
 */
package com.zenrano.ilcoccupation.activity;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenrano.ilcoccupation.R;
import com.zenrano.ilcoccupation.adapter.TemplateAdapter;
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

public class TemplateActivity extends BaseActivity {

	private Context context;

	private GridView templates;

	private TemplateAdapter adapter;

	private AssetManager am;
	private String pic_file;

	private Matrix mMatrix;
	private DisplayMetrics dm;
	private Button btn_home;

	private SoundPool soundPool;
	private int buttonId;

	private boolean isClickable = true;
	private boolean isLoadDone = false;
	private boolean isStart = false;
	/**
	 * Set by the loader thread from the last scaled image. TIME_UP sends whatever values these
	 * hold at the moment it runs.
	 */
	int mBitmapWidth = 0;
	int mBitmapHeight = 0;

	// 模板加载耗时（毫秒）
	private long time;

	private static final int TIME_UP = 0X001;
	private static final int LOAD_DONE = 0X002;

	/**
	 * Reference resolution. For example, a 1920x1080 screen gives scaleSizeW 1.875 and scaleSizeH
	 * 1.40625, and only the height factor is used afterwards.
	 */
	private float r_width = 1024.f;
	private float r_height = 768.f;
	private float scaleSizeH = 1.f;
	private float scaleSizeW = 1.f;

	String[] list = null;

	/**
	 * Sample ids from soundPool.load, indexed like sounds and template, so "templateN" uses slot
	 * N-1.
	 */
	private int[] btn_ids = new int[16];
	// soundpool加载的声音资源的并且标识的一组id

	private int[] sounds = { R.raw.animalsound0, R.raw.animalsound1,
			R.raw.animalsound2, R.raw.animalsound3, R.raw.animalsound4,
			R.raw.animalsound5, R.raw.animalsound6, R.raw.animalsound7,
			R.raw.animalsound8, R.raw.animalsound9, R.raw.animalsound10,
			R.raw.animalsound11, R.raw.animalsound12, R.raw.animalsound13,
			R.raw.animalsound14, R.raw.animalsound15 };

	private String[] template = new String[] {

	"template1", "template2", "template3", "template4", "template5",
			"template6", "template7", "template8", "template9", "template10",
			"template11", "template12", "template13", "template14",
			"template15", "template16" };

	/**
	 * Runs on the main thread. TIME_UP opens DrawingActivity with pic_file, the bitmap size and
	 * scaleSizeH. LOAD_DONE broadcasts "loadDone" and sets SwitchUtil.isLoadDone.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_UP:
				Intent intent = new Intent(TemplateActivity.this,
						DrawingActivity.class);
				intent.putExtra("template", pic_file);
				intent.putExtra("width", mBitmapWidth);
				intent.putExtra("height", mBitmapHeight);
				intent.putExtra("scalesize", scaleSizeH);
				startActivity(intent);
				break;
			case LOAD_DONE:
				// For example, a 1200 ms load sends the broadcast immediately and again about 3 s
				// later from the sleeping thread; a 3500 ms load sends it only once.
				if (time < 3000) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
								Intent intent = new Intent();
								intent.setAction("loadDone");
								context.sendBroadcast(intent);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} 
				Intent intent_ = new Intent();
				intent_.setAction("loadDone");
				context.sendBroadcast(intent_);
				SwitchUtil.isLoadDone = true;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Ignored while SwitchUtil.isClickable is false, which a template tap sets; otherwise
		// returns to MainActivity and finishes.
		if (SwitchUtil.isClickable) {
			Intent intent = new Intent(TemplateActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template);

		context = this;
		dm = new DisplayMetrics();
		am = getAssets();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		scaleSizeW = dm.widthPixels / r_width;
		scaleSizeH = dm.heightPixels / r_height;
		mMatrix = new Matrix();
		// Scaling both axes by the height factor keeps the image's aspect ratio. The same factor
		// goes to ScreenParams.scaleSize and to the "scalesize" extra.
		mMatrix.postScale(scaleSizeH, scaleSizeH);
		ScreenParams.scaleSize = scaleSizeH;

		initView();

		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SwitchUtil.isClickable) {
					soundPool.play(buttonId, 1, 1, 0, 0, 1);
					Intent intent = new Intent(TemplateActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		templates = (GridView) findViewById(R.id.grid_templates);
		btn_home = (Button) findViewById(R.id.btn_home_t);
		adapter = new TemplateAdapter(this);
		// A fully transparent selector means a tapped cell shows no highlight.
		templates.setSelector(new ColorDrawable(0));
		templates.setAdapter(adapter);
		templates.setOnItemClickListener(new MyOnItemClickListener());
		templates.setClickable(false);
		// Up to 20 streams, shared by the click sound and the per-template sounds loaded in
		// playSound.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		buttonId = soundPool.load(getApplicationContext(), R.raw.top, 0);
	}

	@Override
	protected void onPause() {
		// Sends operate=1 whenever music is on; this screen has no quit flag, so every pause sends
		// it.
		if (SwitchUtil.music_switch) {
			Intent intent = new Intent(this, MusicService.class);
			intent.putExtra("operate", 1);
			startService(intent);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SwitchUtil.music_switch) {
			Intent intent = new Intent(this, MusicService.class);
			intent.putExtra("operate", 0);
			startService(intent);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		setContentView(R.layout.activity_null);
		super.onDestroy();
	}

	/**
	 * SoundPool播放声音
	 * 
	 * @param template
	 */
	private void soundPoolPlay(String template) {
		// Maps "templateN" to index N-1, so "template10" plays sounds[9]. Any name outside
		// template1 to template16 plays nothing.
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
		// Loads the sample on every tap and plays it once loading completes. Each call replaces
		// the listener, which ignores sampleId and plays btn_ids[i] for this call's i.
		btn_ids[i] = soundPool.load(context, sounds[i], 0);
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						soundPool
								.play(btn_ids[i], 1, 1, 0, 0, 1);
					}
				});
	}

	private final class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			if (SwitchUtil.isClickable) {
				if (SwitchUtil.isClickable) {
					LogInfo.log("click position = " + position);
					// Cleared before the threads start, so further taps, back and home are ignored
					// from here on.
					SwitchUtil.isClickable = false;
					pic_file = template[position];
					soundPoolPlay(pic_file);
					// A fixed 2.5 s delay that does not depend on load time; the drawing screen
					// opens when it ends.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								LogInfo.log("sleep");
								Thread.sleep(2500);
								LogInfo.log("sleep OK");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = TIME_UP;
							mHandler.sendMessage(msg);
						}
					}).start();

					new Thread(new Runnable() {
						@Override
						public void run() {
							long start = System.currentTimeMillis();

							try {
								// The names of the files inside the asset folder named after the
								// template; each one is opened as pic_file/name below.
								list = am.list(pic_file);
							} catch (IOException e1) {
								e1.printStackTrace();
							}

							BitmapFactory.Options opt = new BitmapFactory.Options();
							// ARGB_4444 uses half the memory per pixel of ARGB_8888. inPurgeable
							// and inInputShareable let the decoder free and share pixel memory.
							opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
							opt.inPurgeable = true;
							opt.inInputShareable = true;
							int list_length = list.length;
							for (int i = 0; i < list_length; ++i) {
								try {
									InputStream is = context.getResources()
											.getAssets()
											.open(pic_file + "/" + list[i]);
									LogInfo.log("uri == " + pic_file + "/"
											+ list[i]);
									Bitmap mBitmap = BitmapFactory.decodeStream(
											is, null, opt);
									// Rescaled with the height-based matrix and filtering, so the
									// width and height read next are already at screen scale.
									mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
											mBitmap.getWidth(),
											mBitmap.getHeight(), mMatrix, true);
									mBitmapWidth = mBitmap.getWidth();
									mBitmapHeight = mBitmap.getHeight();
									LogInfo.log("w & h : " + mBitmapWidth
											+ " &&" + mBitmapHeight);
									// A 400x300 scaled image yields 120000 pixels. The index of
									// every pixel whose value is not 0 (fully transparent black)
									// goes into indexList.
									int[] pixels = new int[mBitmapWidth
											* mBitmapHeight];
									mBitmap.getPixels(pixels, 0, mBitmapWidth,
											0, 0, mBitmapWidth, mBitmapHeight);

									ArrayList<Integer> indexList = new ArrayList<Integer>();
									int pixels_length = pixels.length;
									for (int j = 0; j < pixels_length; ++j) {
										if (pixels[j] != 0) {
											indexList.add(j);
										}
									}
									// One list is appended per asset file, in the order am.list
									// returned them.
									PixelArrays.list.add(indexList);

									is.close();
									System.gc();
									if (mBitmap != null) {
										HackBitmapFactory.free(mBitmap);
									}

								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Taken from the last image decoded, so every image in a folder is
							// expected to scale to the same size.
							ScreenParams.paintViewWidth = mBitmapWidth;
							ScreenParams.paintViewHeight = mBitmapHeight;
							LogInfo.log("Screen_w & h : "
									+ ScreenParams.paintViewWidth + " &&"
									+ ScreenParams.paintViewHeight);
							long end = System.currentTimeMillis();
							LogInfo.log("time = " + (end - start));
							// Read by the LOAD_DONE case on the main thread to decide whether a
							// delayed second broadcast is sent.
							time = (end - start);
							Message msg = new Message();
							msg.what = LOAD_DONE;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		}

	}
}
