/*
 * Shows the video full screen and reports how it ended. onCreate builds the VideoView and hooks
 * completion before it sets the path and starts. onKeyDown catches Back. Both outcomes go through
 * sendCommand, which puts "video_complete" or "video_return" in the "command" extra of one
 * broadcast.
 */
package com.braronix.qmmath.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.braronix.qmmath.UnityPlayerActivity;

// plays UnityPlayerActivity.VideoUrl full screen; tells UnityPlayerActivity how it ended by the broadcast "command.playvideo"
public class H256PlayerActivityBegin extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				sendCommand("video_complete");
			}
		});
		videoView.setVideoPath(UnityPlayerActivity.VideoUrl);
		videoView.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendCommand("video_return");
			// Returning true keeps Back from the default Activity handling, so this activity does
			// not finish itself here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendCommand(String command) {
		Intent intent = new Intent("command.playvideo");
		intent.putExtra("command", command);
		sendBroadcast(intent);
	}
}
