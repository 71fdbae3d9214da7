/*
 * Plays a bundled raw video as a splash screen, then opens MainActivity with a fade and finishes
 * itself. onCreate binds the video view and its completion handler, and onStart loads and starts
 * the video. onPause stores the playback position and stops playback so that onResume can seek
 * back to it. Resume and pause are also reported to the analytics agent.
 */
package com.talnovex.drawingboard;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.talnovex.drawingboard.myclass.MyVideoView;
import com.zenrano.ilcoccupation.R;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

	private MyVideoView splash_video;
	private Uri uri;
	/**
	 * A value of -1 means no saved position; onResume seeks only when the value is zero or more,
	 * then resets it.
	 */
	private int mPositionWhenPaused=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		uri=Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash);
		
		splash_video=(MyVideoView)findViewById(R.id.splash_video);
		splash_video.requestFocus();
		
		splash_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
		@Override
		public void onCompletion(MediaPlayer mp) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.hold, R.anim.fade); 
			// Finishing destroys the splash, so pressing Back from MainActivity does not return to
			// it.
			finish();
			
		}
	});
		
	}
	@Override
	protected void onStart() {
		splash_video.setVideoURI(uri);
		splash_video.start();
		super.onStart();
		
	}
	@Override
	protected void onResume() {
		if(mPositionWhenPaused >= 0){
			splash_video.seekTo(mPositionWhenPaused);
			mPositionWhenPaused=-1;
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		mPositionWhenPaused = splash_video.getCurrentPosition();
		splash_video.stopPlayback();
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
