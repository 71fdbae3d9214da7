/*
 * Image button that logs an event through SdkUtils on each click and long press. A click opens
 * ADMainActivity, and a long press opens the URL held in a string resource with an ACTION_VIEW
 * intent. A press shows a linked ArcView, if one is set, and releasing or cancelling the press
 * hides it. start picks an image from the click count and plays a pulsing scale animation over a
 * shine background; stop puts back the empty image.
 */
package com.zenrano.addisney;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;
import com.umeng.analytics.MobclickAgent;

public class ADButton extends ImageButton {

	/**
	 * The hosting activity, used to start the other screens and as the context for event logging.
	 */
	Activity mContext;

	private ArcView mArcView;

	/**
	 * Counts handled clicks; start shows the full image while the count is 0 and the show2sec
	 * image after that.
	 */
	int clickCount = 0;

	public ADButton(Activity context) {
		super(context);
		mContext = context;
		initView();
	}

	void initView() {
		setBackgroundDrawable(null);

		setImageResource(R.drawable.babygate_empty);

		// Passing null still goes through the overridden setters, so the built-in logging and
		// launch handlers are installed even if no caller ever sets a listener.
		setOnClickListener(null);

		setOnLongClickListener(null);
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener passed by a caller runs first; the logging, the ADMainActivity launch
				// and the count increment follow in every case.
				if (l != null) {
					l.onClick(v);
				}
				ClientInfo clientInfo = new ClientInfo();
				clientInfo.setLabel("Replay");
				clientInfo.setType("popAd");
				clientInfo.setAd_id(BaseAppActivity.ad_id);
				clientInfo.setSkip_id(BaseAppActivity.skip_id);
				SdkUtils.eventAction(mContext, clientInfo);
				Intent it = new Intent(mContext, ADMainActivity.class);
				mContext.startActivity(it);

				clickCount++;
			}
		};
		super.setOnClickListener(click);
	}

	@Override
	public void setOnLongClickListener(final OnLongClickListener l) {
		OnLongClickListener longClick = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (l != null) {
					l.onLongClick(v);
				}
				ClientInfo clientInfo = new ClientInfo();
				clientInfo.setLabel("Hold2Sec");
				clientInfo.setType("popAd");
				clientInfo.setAd_id(BaseAppActivity.ad_id);
				clientInfo.setSkip_id(BaseAppActivity.skip_id);
				SdkUtils.eventAction(mContext, clientInfo);

				MobclickAgent.onEvent(mContext, "popAdDemo", "Hold2Sec");

				Uri uri = Uri.parse(getResources().getString(
						R.string.url_disney));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);

				MobclickAgent.onEvent(mContext, "popAdDemo", "BabyGate");

				// The long press is consumed, so the release is not taken as a click as well.
				return true;
			}
		};
		super.setOnLongClickListener(longClick);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no ArcView linked, touches go straight to the base handling.
		if (mArcView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mArcView.setVisibility(View.VISIBLE);
				mArcView.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				mArcView.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_CANCEL:
				mArcView.setVisibility(View.GONE);
				break;
			}
		}

		// The base handler still runs, so click and long-press detection keep working; showing or
		// hiding the ArcView does not consume the event.
		return super.onTouchEvent(event);
	}

	public void changeBackgroundEmpty() {
		setImageResource(R.drawable.babygate_empty);
	}

	public void changeBackgroundFull() {
		setImageResource(R.drawable.babygate_full);
	}

	public void changeBackgroundShow2sec() {
		setImageResource(R.drawable.babygate_show2sec);
	}

	public void setTransmitView(ArcView arcView) {
		mArcView = arcView;
	}

	public static boolean cannotShow ;

	public void start() {
		if (clickCount == 0) {
			changeBackgroundFull();
		} else if (clickCount > 0) {
			changeBackgroundShow2sec();
		}

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				// 动画效果的相对坐标
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(500);// 播放时间
		// With three repeats in REVERSE mode the animation plays four 500 ms passes (grow, shrink,
		// grow, shrink), so it ends at normal size after 2000 ms.
		scaleAnimation.setRepeatCount(3);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Clears the shine background that was set just before the animation started.
				setBackgroundDrawable(null);
			}
		});
		// The shine shows only while the animation runs, because onAnimationEnd removes it again.
		setBackgroundResource(R.drawable.shine);
		startAnimation(scaleAnimation);
	}

	/**
	 * 
	 * Resets the button to its empty image.
	 * 
	 */
	public void stop() {
		changeBackgroundEmpty();

	}
}
