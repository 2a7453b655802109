/*
 * Stand-in for the Unity engine's player view, which is not rebuilt here: a plain FrameLayout that holds the
 * views laid over the game, and logs (tag "Unity") each message sent to the game and each call the activity makes.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		currentActivity = (Activity) context;
	}

	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.i("Unity", "UnitySendMessage " + gameObject + " " + method + " " + argument);
	}

	public void addViewToPlayer(View view, boolean takeFocus) {
		addView(view);
		if (takeFocus) {
			view.bringToFront();
			view.requestFocus();
		}
	}

	public void removeViewFromPlayer(View view) {
		removeView(view);
	}

	public boolean injectEvent(InputEvent event) {
		if (event instanceof KeyEvent) {
			return dispatchKeyEvent((KeyEvent) event);
		}
		return dispatchTouchEvent((MotionEvent) event);
	}

	public void pause() { Log.i("Unity", "pause"); }

	public void resume() { Log.i("Unity", "resume"); }

	public void start() { Log.i("Unity", "start"); }

	public void stop() { Log.i("Unity", "stop"); }

	public void lowMemory() { Log.i("Unity", "lowMemory"); }

	public void destroy() { Log.i("Unity", "destroy"); }

	public void configurationChanged(Configuration newConfig) {
		Log.i("Unity", "configurationChanged " + newConfig.orientation);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("Unity", "windowFocusChanged " + hasFocus);
	}
}
