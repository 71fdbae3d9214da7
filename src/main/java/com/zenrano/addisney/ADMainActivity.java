/*
 * Plays an advertising video in a floating frame, then closes itself. onCreate calls initCreate,
 * which picks the source from a stored "isloadingOver" flag, whether the downloaded file exists,
 * and the network type. It plays either the downloaded file or the bundled raw clip, and with the
 * bundled clip it also starts fetching the ad configuration and downloading its video for later
 * launches. initMedia builds the views, player and countdown thread; surfaceCreated prepares the
 * player, and onPrepared sizes the frame and starts it. Completion, an error or Skip runs the fade
 * and shrink animations and finishes. The static flags keep their values across instances in the
 * same process.
 */
package com.zenrano.addisney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.domain.DisneyADInfo;
import com.zenrano.addisney.domain.DisneyADSInfo;
import com.zenrano.addisney.utils.FileUtils;
import com.zenrano.addisney.utils.LoadFileUtils;
import com.zenrano.addisney.utils.LogUtil;
import com.zenrano.addisney.utils.SdkUtils;
import com.zenrano.addisney.utils.StringArrayAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADMainActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, 
													MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, 
														MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{
	private boolean isLandscape;
	Context mContext=this;
	private MediaPlayer player;
	private SurfaceHolder holder;
	private SurfaceView surfaceView;
	private Uri mVideoUri;
	private int vWidth, vHeight;
	private Display currDisplay;
	private ImageView moreBtn,addisney_title_cancel;
	private RelativeLayout addisneyFram;
	/**
	 * duration is the clip length in ms. remain is the ms left, written by the countdown thread
	 * and shown by the handler in whole seconds: 15400 shows "15".
	 */
	private int remain,duration;
	private TextView secondTv;
	private boolean otherClick,isLoadingOther;
	private String SDPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	private String videoName,video;
	private DisneyADSInfo disneyInfo;
	private boolean isloadingOver;
	private SharedPreferences sp;
	private int numFinish;
	/**
	 * Static, so after the first "please connect" dialog in this process, later offline launches
	 * close without a dialog.
	 */
	private static boolean hasUsedOnce;
	private static boolean isShowADButton;
	/**
	 * Static: the first initMedia in the process logs "Play", every later one logs "Replay".
	 */
	public static boolean isPlay=true;
	/**
	 * Folder name under external storage. onCreate reassigns it from getAppName, so whatever
	 * setAppName stored before launch (name plus "_AD") picks the folder.
	 */
	private static String appName="adplayer_AD";
	/**
	 * Created during construction on the main thread, so both message kinds are handled there:
	 * what 0 comes from the countdown thread, what 1001 from the download thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// Integer division drops the fraction, so 999 ms left already shows 0.
				secondTv.setText(""+(remain/1000));
			}
			super.handleMessage(msg);
			if(msg.what==1001){
				String path=(String)msg.obj;
				// Persisting the flag is what lets the next launch treat the file as finished and
				// play it directly. A failed download gives no path and leaves the flag unset.
				if(path!=null){
					sp=getSharedPreferences("ADDataOne", MODE_PRIVATE);
					sp.edit().putBoolean("isloadingOver", true).commit();
				}
				// Cleared on success and failure alike, so a later request in this instance is not
				// blocked.
				isLoadingOther=false;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("tag","kaishi");
		// Both orientation branches do the same work apart from isLandscape, which only affects the
		// frame width in onPrepared.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			isLandscape=true;
			appName=getAppName();
			initCreate();	
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			isLandscape=false;	
			appName=getAppName();
			initCreate();
		}
		
	}
	/**
	 * Four outcomes. If the flag is set and the file exists, the downloaded file plays. If the
	 * file exists without the flag, it is treated as a partial download: it is deleted, the
	 * bundled clip plays, and a new download starts if the delete succeeded. With no file on
	 * Wi-Fi, the bundled clip plays and a download starts. With no file on another network, the
	 * user must confirm first. With no network at all, a dialog shows once per process and the
	 * screen closes.
	 */
	private void initCreate() {
		//判断SD上有无文件，没有时请求网络，有时直接播放
		String url="https://api.adhost.example/CPPC/adConfigure/"+BaseAppActivity.appId;
		if(url!=null){
			int index=url.lastIndexOf("/");
			int length=url.length();
			// The last path segment is the appId, so an appId of 42 gives "42.mp4".
			videoName=url.substring(index+1,length)+".mp4";
		}else{
			videoName="defaultVideo.mp4";
		}
		String filePath=SDPath+"/"+appName+"/"+videoName;
		sp=this.getSharedPreferences("ADDataOne", Activity.MODE_PRIVATE);
		isloadingOver=sp.getBoolean("isloadingOver", false);
		if(isloadingOver){
			// The stored flag is trusted only while the file is still there; otherwise it is reset
			// so the next launch does not rely on a missing file.
			isloadingOver=FileUtils.isFileExist(filePath);
			if(!isloadingOver){
				sp.edit().putBoolean("isloadingOver", false).commit();
			}
		}
		//播放SD上的文件
		if(FileUtils.isFileExist(filePath)){
			setShowADButton(true);
			if(isloadingOver){
				// The config url is passed along so initMedia can start a new download if the
				// stored file cannot be opened.
				initMedia(filePath,url,true);
			}else{
				boolean isDelete=FileUtils.deleteFile(filePath);	
				initMedia(filePath,null,false);	
				if(!isLoadingOther&&!isloadingOver){
					if(isDelete){
						getADString(url, videoName);
					}
				}
			}
		}else{
			if(isWiFiActive(mContext)){
				setShowADButton(true);
				FileUtils.deleteFile(filePath);		
				//播放内置的视频
				initMedia(filePath,null,false);	
				if(!isLoadingOther&&!isloadingOver){
					getADString(url, videoName);
				}
			}else{
				if(isNetworkConnected(mContext)){
					// Not cancelable, so the user must choose. Continuing does the same as the
					// Wi-Fi branch; cancelling closes the screen.
					AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
					builder.setCancelable(false);
					builder.setTitle("你正使用2G/3G网络，会产生资费，确定继续观看么？");
					builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setShowADButton(true);
							//播放内置的视频
							FileUtils.deleteFile(filePath);	
							initMedia(filePath,null,false);	
							if(!isLoadingOther&&!isloadingOver){
								getADString(url,videoName);
							}
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setShowADButton(false);
							dialog.dismiss();
							ADMainActivity.this.finish();
						}
					});
					builder.show();
				}else{
					if(hasUsedOnce){
						setShowADButton(false);
						finish();
					}else{
						AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
						builder.setCancelable(false);
						builder.setTitle("请连接网络！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setShowADButton(false);
								dialog.dismiss();
								ADMainActivity.this.finish();
							}
						});
						builder.show();
						// Set right after the dialog is shown, so this dialog appears at most once
						// per process.
						hasUsedOnce=true;
					}
				
				}
			}
		}
	}
	/**
	 * 获取数据
	 * 在播放视频同时请求后面轮次广告的数据
	 * @param url
	 * @param videoName
	 */
	private void getADString( String url,final String videoName) {
		isLoadingOther=true;
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
		HashMap<String, String> infoMap=new HashMap<String, String>();
		infoMap.put("url", url);
		list.add(infoMap);
		StringArrayAsyncTask task=new StringArrayAsyncTask(this,DisneyADInfo.class,BaseAppActivity.cookieString){

			@Override
			public void dataAdapter(List<Object> result) {
				if(result.size()>0){
					DisneyADInfo info=(DisneyADInfo) result.get(0);
					if(info!=null){
						disneyInfo=info.getResult();
						video=disneyInfo.getVideo();
						loadVideo(video,videoName);
					}
				}
			}
		};
		task.execute(list);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Downloads on a plain thread into the appName folder as videoName. The returned path reaches
	 * the handler as what 1001, so the preference write runs on the main thread.
	 */
	private void loadVideo( final String path,final String videoName) {
		new Thread(new Runnable() {
			public void run() {
				String filePath=LoadFileUtils.downFile(path, appName, videoName, null);
				Message msg=new Message();
				msg.obj=filePath;
				msg.what=1001;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Scans every network and returns true for the first one whose type name is "WIFI" and that is
	 * connected. A null manager or list gives false.
	 */
	public static boolean isWiFiActive(Context inContext) {
	    Context context = inContext.getApplicationContext();
	    ConnectivityManager connectivity = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null) {
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null) {
	            for (int i = 0; i < info.length; i++) {
	                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
	/**
	 * True for any available active network of any type; initCreate only asks this after Wi-Fi
	 * failed, so true there means a metered or other network.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	boolean isFirst=true;
	/**
	 * Inflates the layout again on every call. filePath is the local file, path is the config url
	 * used only to restart a download, and isLocal chooses the downloaded file over the raw clip.
	 * MediaPlayer.create returns a prepared player or null. On null with a local file, it deletes
	 * the file, calls itself with the bundled clip (which sets up views, listeners and a countdown
	 * thread), then requests a download if the delete worked.
	 */
	private void initMedia(String filePath,String path,boolean isLocal) {
		setContentView(R.layout.addisney);
		surfaceView=(SurfaceView) findViewById(R.id.addisney_surface_view); 
		addisneyFram=(RelativeLayout) findViewById(R.id.addisney_frame);
		secondTv=(TextView) findViewById(R.id.addisney_remain_second);
		addisney_title_cancel=(ImageView) findViewById(R.id.addisney_title_cancel);	
		moreBtn=(ImageView) findViewById(R.id.sikpBtn);
		if(BaseAppActivity.imagePath_m!=null&&BaseAppActivity.imagePath_x!=null){
			DisplayMetrics metric=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Screens up to 850 px tall get the "_m" image, taller ones the "_x" image.
			if(metric.heightPixels<=850){
				moreBtn.setImageDrawable(new BitmapDrawable(BaseAppActivity.imagePath_m));
				moreBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			}else{
				moreBtn.setImageDrawable(new BitmapDrawable(BaseAppActivity.imagePath_x));
				moreBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		// More reports the click to both analytics calls and opens url_disney in a viewer. It
		// releases the player before finishing so nothing keeps playing behind the opened page.
		moreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClientInfo clientInfo=new ClientInfo();
				clientInfo.setLabel("More");
				clientInfo.setType("popAd");
				clientInfo.setAd_id(BaseAppActivity.ad_id);
				clientInfo.setSkip_id(BaseAppActivity.skip_id);
				SdkUtils.eventAction(mContext, clientInfo);
				MobclickAgent.onEvent(mContext, "popAdDemo", "More");
				Uri uri=Uri.parse(getResources().getString(R.string.url_disney));
				Intent it=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
				if(player!=null){
					player.stop();
					player.release();
					player=null;
				}
				ADMainActivity.this.finish();
				
			}
		});
		// Skip goes through the same end animation as natural completion.
		addisney_title_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClientInfo clientInfo=new ClientInfo();
				clientInfo.setLabel("Skip");
				clientInfo.setType("popAd");
				clientInfo.setAd_id(BaseAppActivity.ad_id);
				clientInfo.setSkip_id(BaseAppActivity.skip_id);
				SdkUtils.eventAction(mContext, clientInfo);
				MobclickAgent.onEvent(mContext,"popAdDemo","Skip");
				startEndAnimation();
			}
		});
		// Draws the surface above the window so the video is not hidden by the frame's other
		// views.
		surfaceView.setZOrderOnTop(true);
		holder=surfaceView.getHolder();
		// Playback is driven from the callback: surfaceCreated attaches the display and prepares
		// the player.
		holder.addCallback(this);
		if(isLocal){
			mVideoUri=Uri.parse(filePath);
			player=MediaPlayer.create(mContext, mVideoUri);
		}else{
			player=MediaPlayer.create(mContext, R.raw.disneyeng);
		}
		if(player==null){
			// The bundled clip is the last fallback; when it cannot be played either, the screen
			// closes.
			if(!isLocal){
				finish();
				return;
			}
			boolean isDelete=FileUtils.deleteFile(filePath);
			initMedia(filePath,null, false);
			if(isDelete){
				getADString(path, videoName);
			}
			if(player==null){
				return;
			}
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			player.setOnPreparedListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnVideoSizeChangedListener(this);
			duration=player.getDuration();
			secondTv.setText(""+(duration/1000));
			Log.v("Begin:::","surfaceDestroyed called");
		}else{
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			player.setOnPreparedListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnVideoSizeChangedListener(this);
			duration=player.getDuration();
			secondTv.setText(""+(duration/1000));
			Log.v("Begin:::","surfaceDestroyed called");
		}
		currDisplay=getWindowManager().getDefaultDisplay();
		// Each call starts another countdown thread; every one of them runs until onDestroy clears
		// runnable.
		new Thread(new AdSecondRunnable()).start();
		if(isPlay){
			isPlay=false;
			MobclickAgent.onEvent(mContext, "popAdDemo", "Play");
		}else{
			MobclickAgent.onEvent(mContext, "popAdDemo", "Replay");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("Surface Change:::","surfaceChanged called");
	}
	
	
	/**
	 * Attaches the holder, stops the player if it is already playing, then prepares it
	 * asynchronously; onPrepared starts playback. If preparing throws, the player is stopped and
	 * prepared once more.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player!=null) {
			player.setDisplay(holder);
		}
		if(player.isPlaying()){
			player.stop();
		}
			try {
				player.prepareAsync();
				Log.d("Play luping:::","onResume");
			} catch (Exception e) {
				e.printStackTrace();
				player.stop();
				player.prepareAsync();
			}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("Surface Destory:::","surfaceDestroyed called");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		Log.v("Video Size Change", "onVideoSizeChanged called");
	
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		Log.v("Seek Completion", "onSeekComplete called");
	}

	/**
	 * Scales the video to fit the screen by the larger ratio, shrinking it further by 0.2 in
	 * landscape. For a 1280x720 video on an 800x480 display: ratio 1.6+0.2=1.8, width 712, height
	 * 400-30=370, and width 862 when isLandscape.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		vWidth = player.getVideoWidth();
		vHeight = player.getVideoHeight();	
		float wRatio=(float)vWidth/(float)currDisplay.getWidth();
		float hRatio=(float)vHeight/(float)currDisplay.getHeight();
		float ratio=Math.max(wRatio, hRatio);
		float newRatio=0;
		if(currDisplay.getWidth()>currDisplay.getHeight()){
			newRatio=0.2f;
		}else{
			newRatio=0;
		}
		if(isLandscape){
			vWidth = (int)Math.ceil((float)vWidth/(ratio+newRatio))+150;
			vHeight = (int)Math.ceil((float)vHeight/(ratio+newRatio))-30;
		}else{
			vWidth = (int)Math.ceil((float)vWidth/(ratio+newRatio));
			vHeight = (int)Math.ceil((float)vHeight/(ratio+newRatio))-30;	
		}
		
		addisneyFram.setLayoutParams(new RelativeLayout.LayoutParams(vWidth, vHeight));
		player.start();
		playCount++;
	}
	
	@Override
	public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
		switch (whatInfo) {
		default:
			break;
		}
		// Returning false marks the info event as not handled.
		return false;
	}
	
	@Override
	public boolean onError(MediaPlayer player, int whatError, int extra) {
		Log.v("Play Error:::", "onError called");
		
		switch (whatError) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
			break;
		default:
			break;
		}
		// Returning false makes MediaPlayer call onCompletion, so errors also run the end
		// animation and close the screen.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		 Log.v("Play Over:::", "onComletion called");
		 startEndAnimation();
	}
	/**
	 * Fades the surface from 0.1 to full alpha over one second while showing the mask background.
	 * endAnimationListener then releases the player and starts the release animation.
	 */
	void startEndAnimation(){
		AlphaAnimation endAnimation=new AlphaAnimation(0.1f, 1.0f);
		endAnimation.setDuration(1000);
		endAnimation.setAnimationListener(endAnimationListener);
		surfaceView.startAnimation(endAnimation);
		surfaceView.setBackgroundResource(R.drawable.babygate_mask);
	}
	Animation.AnimationListener endAnimationListener=new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			player.stop();
			player.reset();
			player.release();
			player = null;
			startReleaseAnimation();
		}
	};
	/**
	 * Collapses the surface to 0x0, then moves the frame 200 px right and up while scaling it to
	 * nothing over one second, in a set with one shared interpolator. finish is called right after
	 * the start, so the activity closes while the frame animates.
	 */
	void startReleaseAnimation(){
		if(surfaceView!=null)
			surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
		TranslateAnimation translateAnimation=new TranslateAnimation(0,200,0,-200);
		translateAnimation.setDuration(1000);
		addisneyFram.setAnimation(translateAnimation);
		ScaleAnimation scaleAnimation=new ScaleAnimation(1, 0, 1, 0);
		scaleAnimation.setDuration(1000);
		addisneyFram.setAnimation(scaleAnimation);
		AnimationSet animationSet=new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setAnimationListener(releaseAnimationListener);
		addisneyFram.startAnimation(animationSet);
		animationSet.start();
		finish();
	}
	
	Animation.AnimationListener releaseAnimationListener=new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the frame once the shrink is over so it takes no space.
			addisneyFram.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		return true;
	}
	int playCount=0;
	@Override
	protected void onResume() {
		isFirst=false;
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Pauses rather than stops, and clears the surface background so the mask from the end
		// animation does not stay.
		if(player!=null)
			if(player.isPlaying())
				player.pause();
		if(surfaceView!=null)
			surfaceView.setBackgroundDrawable(null);
		playCount=0;
		super.onPause();
	}
	@Override
	protected void onStop() {
		if(player!=null)
			if(player.isPlaying())
				player.stop();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Releases the player and clears runnable so every countdown thread exits after at most
		// one more one-second sleep.
		if(player!=null){
			player.stop();
			player.reset();
			player.release();
			player=null;
		}
		runnable=false;
		super.onDestroy();
	}
	public boolean runnable=true;
	/**
	 * Polls once a second. With duration 15000 and position 4200, remain becomes 10800 and the
	 * label shows 10. A message is posted only when the value changes, so after the player is
	 * nulled, temp keeps its last value and no more messages are sent.
	 */
	class AdSecondRunnable implements Runnable{
		@Override
		public void run() {
			int temp=-1;
			try {
				while(runnable){
					if(player!=null){
						temp=(duration-player.getCurrentPosition());
					}
					if(remain!=temp){
						remain=temp;
						Message msg=new Message();
						msg.what=0;
						handler.sendMessage(msg);
					}
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static boolean getShowADButton() {
		return isShowADButton;
	}
	/**
	 * Set true when a video is about to play and false when the screen closes without one; other
	 * code reads it through getShowADButton.
	 */
	public static void setShowADButton(boolean isShowADButton) {
		ADMainActivity.isShowADButton = isShowADButton;
	}
	public static String getAppName() {
		return appName;
	}
	public static void setAppName(String appName) {
		ADMainActivity.appName = appName+"_AD";
	}
	
}
