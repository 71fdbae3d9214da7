package com.zenrano.ilcoccupation.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.zenrano.ilcoccupation.R;

/**
 * Background music. The "operate" extra 0 plays R.raw.bgmusic in a loop, 1 pauses it; stopping
 * the service stops and releases the player.
 */
public class MusicService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as in a sticky restart, counts as no operation.
		int operate = intent == null ? -1 : intent.getIntExtra("operate", -1);
		if (operate == 0) {
			// Created once and reused, so repeated play commands never stack players.
			if (player == null) {
				player = MediaPlayer.create(this, R.raw.bgmusic);
				player.setLooping(true);
			}
			if (!player.isPlaying()) {
				player.start();
			}
		} else if (operate == 1 && player != null && player.isPlaying()) {
			player.pause();
		}
		// The system restarts a killed service, and it then delivers a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
