/*
 * Builds a cross-promotion screen: a 3D gallery of related apps where tapping an installed app
 * opens it and tapping a missing one downloads it, with progress shown in a notification. The
 * constructor sets the layout and starts a background thread. That thread reads either locally
 * stored app info (when upState is true) or the built-in parallel arrays, and works out which of
 * those apps are installed. It then messages Gallery3DHandler, which runs createUI on the
 * constructor's thread. createUI centres the gallery, starts a background content request, and
 * wires the click, selection and long-click listeners. The static fields downloading and
 * downingApp are shared by every instance, so downloadApp refuses a new download while one runs;
 * notifyHandler clears the flag when a download completes or fails.
 */
package com.zenrano.crossmarketing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenrano.crossmarketing.customs.GalleryFlow;
import com.zenrano.crossmarketing.customs.ImageAdapter;
import com.zenrano.crossmarketing.customs.ListAdapter;
import com.zenrano.crossmarketing.customs.Rotate3dAnimation;
import com.zenrano.crossmarketing.info.MyAppInfo;
import com.zenrano.crossmarketing.utils.AnimationUtils;
import com.zenrano.crossmarketing.utils.AutoUpdate;
import com.zenrano.crossmarketing.utils.DataProcessComplete;
import com.zenrano.crossmarketing.utils.HttpUtils;
import com.zenrano.crossmarketing.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class CrossMarketing {

	/** 当前App包名 */
	public static String packageName;

	/** 当前App版本 */
	public static String version;

	/**
	 * Name of the app being downloaded, set by downloadApp and shown in the "already downloading"
	 * toast.
	 */
	public static String downingApp;

	/**
	 * 是否提醒更新app, 默认值 true,提醒
	 * 
	 * 当手动点击不更新时设置为false
	 * 
	 */
	public static boolean update = true;

	/**
	 * 是否正在下载标记
	 */
	public static boolean downloading = false;

	/**
	 * App list read from local storage; it is loaded only when upState is true and is otherwise
	 * left null.
	 */
	private ArrayList<MyAppInfo> appInfos;

	/**
	 * Number of real items; every adapter position is taken modulo count to map the large gallery
	 * index back to an item.
	 */
	private int count;

	/**
	 * App id of the initially centred item, sent with the background content request in createUI.
	 */
	private String currentID;

	private final Context mContext;

	private GalleryFlow galleryFlow;

	/**
	 * A Gallery3DHandler bound to the constructor's thread; the data thread's empty message makes
	 * it build the UI there.
	 */
	private Handler handler;

	/**
	 * Set just before the synthetic right key press in createUI, so only the selection caused by
	 * that press runs the jump animation.
	 */
	private boolean firstFlag = false;

	/**
	 * Duration in milliseconds of each half of the 3D flip.
	 */
	private final long runtime = 200;

	/**
	 * View that both halves of the flip rotate about its own centre.
	 */
	private ViewGroup mContainer;

	/**
	 * Previous minus new selected position. For example, moving from 32770 to 32769 gives 1, and
	 * moving the other way gives -1.
	 */
	protected int direction;

	/**
	 * The two faces of the flip; SwapViews hides one and shows the other at the halfway point.
	 */
	View iv1, iv2;

	/**
	 * Schedules the return flip 500 ms after the forward flip ends.
	 */
	private Handler timer = new Handler();

	/**
	 * Set back to true on every selection and when the return flip finishes.
	 */
	protected boolean mark = true;

	/**
	 * Last selected adapter position; -999 means nothing has been selected yet, so the first
	 * selection computes no direction.
	 */
	protected int currentPosition = -999;

	/** 资源文件图片id */
	private final Integer[] icons = new Integer[] { R.drawable.icon2, R.drawable.icon3, R.drawable.icon4, R.drawable.icon5, R.drawable.icon11, R.drawable.icon12, R.drawable.icon10, R.drawable.icon6, R.drawable.icon7, R.drawable.icon8, R.drawable.icon9, R.drawable.drm,
			R.drawable.smg, };

	/** 需要比较的app包名 */
	private final String[] packages = new String[] {
				"com.zenrano.ildmonsters",
			"com.zenrano.ilddinosaurs", "com.zenrano.ildpeople", "com.zenrano.ildanimals",
			"com.zenrano.kidsongs", "com.zenrano.kidsongs2", "com.zenrano.kidsongs3", "com.zenrano.ilcanimal", "com.zenrano.drawingboard",
			"com.zenrano.ilcoccupation", "com.zenrano.ilcplaces", "com.zenrano.doremi", "com.zenrano.supermaticfarm", };

	/** 下载地址 */
	private final String[] DOWNLOAD_URLS = new String[] { "https://assets.kidsapps.example/package/androidApps/LoveDrawingMonsters_kidsapps.apk", "https://assets.kidsapps.example/package/androidApps/LoveDrawingDinosaurs_kidsapps.apk",
			"https://assets.kidsapps.example/package/androidApps/LoveDrawingPeople_kidsapps.apk", "https://assets.kidsapps.example/package/androidApps/LoveDrawingAnimals_kidsapps.apk",

			"https://assets.kidsapps.example/package/androidApps/KidSongs_kidsapps.apk", "https://assets.kidsapps.example/package/androidApps/KidSongs2_kidsapps.apk",
			"https://assets.kidsapps.example/package/androidApps/KidSongs3_kidsapps.apk", "https://assets.kidsapps.example/package/androidApps/ilcanimal_kidsapps.apk",
			"https://assets.kidsapps.example/package/androidApps/ilctransportation_kidsapps.apk", "https://assets.kidsapps.example/package/androidApps/ilcoccupation_kidsapps.apk",

			"https://assets.kidsapps.example/package/androidApps/ilcplaces_kidsapps.apk", "https://assets.kidsapps.example/package/androidApps/doremi123_kidsapps.apk",
			"https://assets.kidsapps.example/package/androidApps/supermaticfarm_kidsapps.apk", };

	/**
	 * app名称
	 */
	private final String[] APP_NAMES = new String[] { "我爱画怪兽", "我爱画恐龙", "我爱画人物", "我爱画动物", "英文儿歌show", "英文儿歌show2", "英文儿歌show3", "我爱涂色动物篇", "我爱涂色交通工具", "我爱涂色职业篇", " 我爱涂色世界建筑",
			"哆\u553b咪", "超级数学农场" };

	/**
	 * 需要比较的app的appId
	 */
	private final String[] APP_IDS = new String[] { "1000000004", "1000000002", "1000000003", "1000000001", "1000000005", "1000000006", "1000000007", "1000000008", "1000000011", "1000000010", "1000000009", "1000000012",
			"1000000013" };

	/** 存放当前存在的app */
	private HashMap<Integer, String> myAppMap;

	/** 区别为在线更新使用 */
	public boolean upState = false;

	/**
	 * Built by downloadApp and reused by notifyHandler to update the progress under notification
	 * id 0; null until the first download starts.
	 */
	protected Notification notif;

	protected NotificationManager manager;

	protected int icon;

	/**
	 * The context must be an Activity, because the constructor casts it to set the layout and
	 * theme.
	 */
	public CrossMarketing(Context context) {
		((Activity) context).setContentView(R.layout.crossmarketing_main);
		// 选项主题设置透明
		((Activity) context).setTheme(R.style.Transparent);

		// Resolved only once per process, because the field is static and is filled only while it
		// is null.
		if (packageName == null)
			packageName = PackageUtils.topPackageName(context);

		mContext = context;
		handler = new Gallery3DHandler();
		// Started after handler is assigned, because the thread sends its completion message to
		// it.
		new Thread(new HttpDataRunable()).start();
	}

	/**
	 * 线程读取本地数据及已安装的app
	 * 
	 */
	class HttpDataRunable implements Runnable {

		@Override
		public void run() {
			try {
				// The stored flag chooses the data source for the whole screen: the stored list
				// when true, the built-in arrays when false.
				upState = DataProcessComplete.readUpdateState(mContext);
				if (upState) {
					appInfos = loadLocaldata();
					myAppMap = PackageUtils.getAllPackageInfo(mContext, appInfos);
				} else {
					myAppMap = PackageUtils.getAllPackageInfo(mContext, packages);
				}

				// Sent only after myAppMap is filled; if any step throws, no message is sent and
				// createUI never runs.
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 创建UI
	 */
	void createUI() {
		BaseAdapter adapter = null;
		int currentAppIndex = 0;
		/************************* 在线更新图片等 ************************/
		if (upState) {
			count = appInfos.size();
			adapter = new ListAdapter(mContext, appInfos, myAppMap);
			// The adapter builds its images and returns the index the gallery starts on.
			currentAppIndex = ((ListAdapter) adapter).createReflectedImages();
			currentID = appInfos.get(currentAppIndex).app_id;
			// Shifts the start to a large multiple of count so the gallery can scroll a long way
			// both ways while position % count still maps back. With 13 items, 32767 % 13 = 7, so
			// the offset is 32760 and index 2 becomes 32762, which is 2 again modulo 13.
			currentAppIndex += Short.MAX_VALUE - Short.MAX_VALUE % count;
		} else {
			count = icons.length;
			adapter = new ImageAdapter(mContext, icons, myAppMap);
			currentAppIndex = ((ImageAdapter) adapter).createReflectedImages();
			currentID = APP_IDS[currentAppIndex];
			currentAppIndex += Short.MAX_VALUE - Short.MAX_VALUE % count;
		}

		// Fetches content for the centred app off the main thread and stores it only when the
		// response is non-empty; failures are only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					String content = HttpUtils.getContent(currentID, mContext);
					Log.d("PGK_D::BaseProtocol::params", content);
					if (content != null && !content.isEmpty()) {
						DataProcessComplete.writeAppinfoJSONs(mContext, content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();

		galleryFlow = (GalleryFlow) ((Activity) mContext).findViewById(R.id.Gallery01);
		galleryFlow.setFadingEdgeLength(0);
		galleryFlow.setSpacing(100);
		galleryFlow.setAdapter(adapter);
		galleryFlow.setOnItemClickListener(clickListener);
		galleryFlow.setOnItemLongClickListener(longClickListener);
		galleryFlow.setOnItemSelectedListener(selectedListener);
		// Selects the item just left of the target; 100 ms later a right key press moves onto the
		// target, and firstFlag makes that selection play the jump animation.
		galleryFlow.setSelection(currentAppIndex - 1);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				firstFlag = true;
				galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}

		}, 100);

		ImageView btn = new ImageView(mContext);
		btn.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btn.setImageResource(R.drawable.back);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		// Back button, 100 by 100 pixels at the bottom right, which closes the hosting activity.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
		params.rightMargin = 30;
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		((Activity) mContext).addContentView(btn, params);
	}

	/**
	 * Returns false with a toast when update mode has no list or another download is running.
	 * Otherwise it marks a download as running, posts notification 0, resolves the name, URL and
	 * id by position % count, and starts AutoUpdate.
	 */
	protected boolean downloadApp(int position) {
		if (upState && appInfos == null) {
			Toast.makeText(mContext, R.string.no_link, Toast.LENGTH_SHORT).show();
			return false;
		} else if (downloading) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.downloading, downingApp), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// Set before the download starts, so further taps are refused until notifyHandler
			// receives a finish or failure message.
			downloading = true;

			Toast.makeText(mContext, R.string.download_start, Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(mContext, DownloadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping the notification opens DownloadActivity.
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notif = new Notification();
			notif.icon = R.drawable.ic;
			notif.tickerText = "新通知";

			notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.content_view);
			notif.contentIntent = pIntent;

			// 只有在调用的时候Notification才会显示出来
			manager.notify(0, notif);

			/** 需要下载的数据 */
			String urlStr = null;
			String appID = null;
			/** 选择更新类型 */
			if (upState) {
				// The gallery index is reduced to an item; for example, 32762 with 13 items
				// selects item 2.
				downingApp = appInfos.get(position % count).app_name;
				urlStr = appInfos.get(position % count).download_url;
				appID = appInfos.get(position % count).app_id;
			} else {
				downingApp = APP_NAMES[position % count];
				Toast.makeText(mContext, "开始下载" + downingApp, Toast.LENGTH_SHORT).show();
				urlStr = DOWNLOAD_URLS[position % count];
				appID = APP_IDS[position % count];
			}

			/** 开始下载 **/
			AutoUpdate au = AutoUpdate.initAu(mContext);
			// Progress, completion and failure are reported back through notifyHandler.
			au.downloadTheFile(urlStr, notifyHandler, appID);
			return true;
		}

	}

	/** 处理下载任务 */
	private Handler notifyHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 0 carries the percentage in arg1, 2 means failure and 1 means completion; other
			// codes are ignored.
			switch (msg.what) {
			case 0: // 下载进度
				// An arg1 of 45 shows "45%" and fills the bar to 45 of 100.
				notif.contentView.setTextViewText(R.id.content_view_text1, msg.arg1 + "%");
				notif.contentView.setProgressBar(R.id.content_view_progress, 100, msg.arg1, false);
				manager.notify(0, notif);
				break;
			case 2: // 下载失败
				downloading = false;
				manager.cancel(0);
				Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
				break;
			// Completion only clears the flag and leaves the notification in place.
			case 1: // 下载完成
				downloading = false;
				break;
			}
		}
	};

	/**
	 * 3D长按回调事件
	 */
	private OnItemLongClickListener longClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// Returns false so the long press is reported as not handled.
			return false;
		}
	};

	/**
	 * 3D单击回调事件
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// The action runs only after the sway animation on the tapped item ends.
			AnimationUtils.animationSway(view, new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 点击打开相关应用或链接
					String packStr = myAppMap.get(position % count);
					// A null entry means the app is not installed, so it is downloaded, provided a
					// network is available.
					if (packStr == null) {
						if (!HttpUtils.hasInternet(mContext)) {
							Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
							return;
						}

						downloadApp(position);
					}
					// Installed apps are launched unless the entry is this app itself; the screen
					// closes in both cases.
					if (packStr != null) {
						if (!packStr.equals(packageName))
							PackageUtils.openAppByPackage(packStr, mContext);
						((Activity) mContext).finish();
					}
				}
			});
		}
	};

	/**
	 * 3D外观改变回调事件
	 */
	AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			mark = true;

			// Skipped on the first selection, when there is no previous position yet.
			if (currentPosition != -999)
				direction = currentPosition - position;

			currentPosition = position;

			// The view can be null, and firstFlag is cleared at once so later selections do not
			// animate.
			if (view != null && firstFlag) {
				firstFlag = false;
				AnimationUtils.animationJump(view, jumpAnimationListener);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	/**
	 * 自定义View 3D翻转效果
	 * 
	 * */
	private final class SwapViews implements Runnable {
		/**
		 * Greater than -1 for the forward half, -1 for the return half started from the timer.
		 */
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			if (mPosition > -1) {
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
				iv2.requestFocus();
				// The forward path shows the back face, turns 270 to 360, then after 500 ms starts
				// the return with applyRotation(-1, 360, 270).
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
				rotation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						timer.postDelayed(new Runnable() {
							@Override
							public void run() {
								applyRotation(-1, 360, 270);
							}
						}, 500);
					}
				});
			} else {
				iv2.setVisibility(View.GONE);
				iv1.setVisibility(View.VISIBLE);
				iv1.requestFocus();
				// The return path shows the front face again, turns 90 to 0 and sets mark when it
				// ends.
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
				rotation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mark = true;
					}
				});
			}

			// Both halves run for runtime and decelerate, and fillAfter keeps the final angle once
			// they end.
			rotation.setDuration(runtime);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	/**
	 * 自定义View 3D翻转效果
	 * */
	private void applyRotation(int position, float start, float end) {
		// First half of a flip: it rotates about the container's centre and accelerates into the
		// face swap.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(runtime);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		mContainer.startAnimation(rotation);

	}

	/**
	 * 自定义View 3D翻转效果
	 * */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posted rather than called directly, so the swap runs after this animation callback
			// has returned.
			mContainer.post(new SwapViews(mPosition));

		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** 数据准备好后创建UI */
	class Gallery3DHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Any message builds the UI; the data thread sends what 0.
			createUI();
			super.handleMessage(msg);
		}
	}

	private AnimationListener jumpAnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				/***** 检查最新版本 ****/
				if (update) {
					// Only runs while update reminders are on. When appInfos is null, get throws
					// and the catch below only logs.
					MyAppInfo mai = appInfos.get(currentPosition % count);
					Integer apiVersion = mai.version;
					Integer mVersion = PackageUtils.getVersionCode(mContext);

					// Compares this app's version code with the listed version of the selected
					// item; for example, 5 against 6 shows the dialog, while 6 against 6 does not.
					if (mVersion < apiVersion) {
						AlertDialog ad = new AlertDialog.Builder(mContext).setTitle(R.string.upgrade_alert_title).setMessage(R.string.upgrade_alert_message)
								.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Upgrading downloads the currently selected item.
										downloadApp(currentPosition);
									}
								}).setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										/** 不再提醒更新 */
										update = false;
									}
								}).create();
						// 显示升级提示框
						ad.show();
						// Shown together with the dialog.
						Toast.makeText(mContext, "当前版本可升级", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Log.e("error", "appInfos is null");
			}
		}
	};

	/**
	 * Returns null when nothing is stored, the stored text is empty, or the JSON fails to parse.
	 */
	public ArrayList<MyAppInfo> loadLocaldata() {
		ArrayList<MyAppInfo> localAppList = null;
		/** 获取本地存储数据 */
		String AppinfoJSONs = DataProcessComplete.readAppinfoJSONs(mContext);

		if (AppinfoJSONs != null && !AppinfoJSONs.isEmpty())
			try {
				localAppList = DataProcessComplete.JSONtoAppInfoList(AppinfoJSONs);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return localAppList;
	};
}
