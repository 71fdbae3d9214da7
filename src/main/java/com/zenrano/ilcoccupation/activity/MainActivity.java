/*
 * Runs the home screen. Its four buttons open the template grid or the gallery, toggle background
 * music, or quit, and a cross-marketing button is layered in the bottom-right corner. Music state
 * lives in the static SwitchUtil.music_switch and is stored in the "status" preferences with an
 * "isfirst" flag. initView reads both values, onWindowFocusChanged clears isfirst after playing
 * the truck animation once, and both exit paths set it back to true. onResume and onPause send
 * operate extras to MusicService so the music follows the screen's visibility, and onDestroy
 * releases the sound pool and unregisters the receiver registered in initView.
 */
package com.zenrano.ilcoccupation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;
import com.zenrano.crossmarketing.CrossMarketingActivity;
import com.zenrano.crossmarketing.customs.CrossMarketingButton;
import com.zenrano.crossmarketing.utils.CrossMarketingUtils;
import com.zenrano.ilcoccupation.R;
import com.zenrano.ilcoccupation.service.MusicService;
import com.zenrano.ilcoccupation.util.SwitchUtil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_truckAnim;
	private Button btn_drawinggo,btn_gallerygo,btn_appclose,btn_music;
	private AnimationDrawable animTruck;
	private SoundPool soundPool;
	private int buttonId;
	private TextView version;
	private HomeKeyEventBroadCastReceiver receiver;
	/**
	 * Set by both exit paths so that onPause skips its pause request; the service is stopped
	 * directly there instead.
	 */
	private boolean isQuit = false;
	/**
	 * Loaded from "isfirst" in initView; while true, the next focus gain plays the truck animation
	 * and then clears the flag both in memory and in preferences.
	 */
	private boolean isFirst = true;
	private Context mContext=this;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stores isfirst=true and the current music switch so the next launch replays the
		// animation and restores the music choice, then stops MusicService and finishes. The
		// method returns false for every key, reporting it as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isQuit = true;
			SharedPreferences sp = getSharedPreferences("status",MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isfirst", true);
			editor.putBoolean("music", SwitchUtil.music_switch);
			editor.commit();
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientInfo clientInfo=new ClientInfo();
		clientInfo.setType("AppLoaded");
		// The "AppLoaded" event is reported before the layout is set. initView must run before
		// setOnClickListener and getVersionToText, because both use the views it looks up.
		SdkUtils.eventAction(mContext, clientInfo);

		setContentView(R.layout.activity_main);
		initView();
		setOnClickListener();
		getVersionToText();
		addCrossMarketing();
	}
	/*交叉营销代码*/
	private CrossMarketingButton btn;
	private void addCrossMarketing(){
		//startCrossMarketingActivity就调用一次，调用在Activity初始化时
		 startActivity(new Intent(mContext, CrossMarketingActivity.class));
		
		btn = new CrossMarketingButton(this);
		btn.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
        int w=200,h=200;
        // The button size depends on maxPix: a result of 800 gives a 100x100 button, and 900 or
        // more gives 200x200.
        if(CrossMarketingUtils.maxPix(mContext)<900){
        	w=h=100;
        }
        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(w, h);
        frame.rightMargin=0;
        frame.gravity = Gravity.BOTTOM |Gravity.RIGHT;
        // addContentView layers the button over the existing layout rather than replacing it, and
        // the gravity pins it to the bottom-right.
        this.addContentView(btn, frame);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_go:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			MobclickAgent.onEvent(this,"Color_Transportation","gallery");

			Intent intent2 = new Intent(this, GalleryActivity.class);
			startActivity(intent2);
			break;
		case R.id.drawing_go:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			MobclickAgent.onEvent(this,"Color_Transportation","color");

			Intent intent1 = new Intent(this, TemplateActivity.class);
			startActivity(intent1);
			break;
		// Unlike the other buttons, this one plays no click sound. If music was on, it shows the
		// off icon and sends operate=1; otherwise it shows the on icon and sends operate=0. Then
		// the static switch is flipped.
		case R.id.volume_switch:
			if (SwitchUtil.music_switch){

				btn_music.setBackgroundResource(R.drawable.btn_music_off);
				Intent intent = new Intent(this, MusicService.class);
				intent.putExtra("operate", 1);
				startService(intent);
				SwitchUtil.music_switch = false;
			} else {

				btn_music.setBackgroundResource(R.drawable.btn_music_on);
				Intent intent = new Intent(this,
						MusicService.class);
				intent.putExtra("operate", 0);
				startService(intent);
				SwitchUtil.music_switch = true;
			}
			break;
		case R.id.btn_appclose:
			soundPool.play(buttonId, 1, 1, 0, 0, 1);
			// Same exit sequence as the back key: preferences are stored before the service is
			// stopped and the activity finishes.
			isQuit = true;
			SharedPreferences sp = getSharedPreferences("status",MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isfirst", true);
			editor.putBoolean("music", SwitchUtil.music_switch);
			editor.commit();
			Intent intent_ = new Intent(this, MusicService.class);
			stopService(intent_);
			finish();
			break;
		}
	}
	/**
	 * 获取版本号
	 */
	private void getVersionToText() {
		try {
			// ---get the package info---  
	        PackageManager pm = getPackageManager();  
	        PackageInfo pi = pm.getPackageInfo(getPackageName(), 0); 
	        String versionName = pi.versionName;
			// A versionName of "1.2" is shown as "V1.2". If the package lookup fails, the label
			// keeps whatever the layout gave it.
			version.setText("V"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		SharedPreferences sp = getSharedPreferences("status",MODE_PRIVATE);
		// The stored music choice is read only when isfirst is true, which both exit paths set.
		// Otherwise the static switch keeps its value from earlier in the process.
		isFirst = sp.getBoolean("isfirst", true);
		if (isFirst) {
			SwitchUtil.music_switch = sp.getBoolean("music", true);
		}
		version=(TextView) findViewById(R.id.version);
		btn_drawinggo=(Button) findViewById(R.id.drawing_go);
		btn_gallerygo = (Button) findViewById(R.id.gallery_go);
		btn_appclose = (Button) findViewById(R.id.btn_appclose);
		btn_music = (Button) findViewById(R.id.volume_switch);
		// Allows up to 10 streams at once; buttonId is the sample id of the click sound that
		// onClick plays.
		soundPool  =new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		buttonId = soundPool.load(getApplicationContext(), R.raw.top, 0);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		iv_truckAnim = (ImageView) findViewById(R.id.truck_anim);

		receiver=new HomeKeyEventBroadCastReceiver();
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); //注册监听Home键等
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change; once isFirst is false, only the static truck13 frame is set.
		if (isFirst){
			iv_truckAnim.setBackgroundResource(R.anim.truck);
			animTruck = (AnimationDrawable) iv_truckAnim.getBackground();
			animTruck.start();
			isFirst = false;
			SharedPreferences sp = getSharedPreferences("status",MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isfirst", isFirst);
			editor.commit();
		} else {
			iv_truckAnim.setBackgroundResource(R.drawable.truck13);
		}
	}
	
	
	
	private void setOnClickListener() {
		btn_drawinggo.setOnClickListener(this);
		btn_gallerygo.setOnClickListener(this);
		btn_appclose.setOnClickListener(this);
		btn_music.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the music icon from the static switch and sends operate=0 if music is on. The
		// cross-marketing button is started here and stopped in onPause.
		if (SwitchUtil.music_switch) {
			btn_music.setBackgroundResource(R.drawable.btn_music_on);
			Intent intent = new Intent(this, MusicService.class);
			intent.putExtra("operate", 0);
			startService(intent);
		} else {
			btn_music.setBackgroundResource(R.drawable.btn_music_off);
		}
		 if (btn!=null) {
			btn.start();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Skipped after an exit path, because the service is stopped there rather than paused.
		if (!isQuit) {
			if (SwitchUtil.music_switch) {
				Intent intent = new Intent(this, MusicService.class);
				intent.putExtra("operate", 1);
				startService(intent);
			}
		}
		super.onPause();
		if (btn!=null) {
			btn.stop();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ClientInfo clientInfo=new ClientInfo();
		clientInfo.setType("AppSuspended");
		SdkUtils.eventAction(mContext, clientInfo);
		// After release, buttonId can no longer be played, so no click may reach onClick past this
		// point.
		soundPool.release();
		animTruck = null;
		setContentView(R.layout.activity_null);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
