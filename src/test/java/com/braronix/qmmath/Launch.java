/*
 * main runs the single @Test through JUnitCore and prints each failure's trace, so the process
 * exits with 0 only when the launch passed. launch resolves the launcher activity from the package
 * manager and drives it through create, start, resume and visible. It then dumps the captured log,
 * the game's preference file and the view tree from the window's decor view down.
 */
package com.braronix.qmmath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The start (`mvn -q test-compile exec:exec`), not a test: does the Android launcher's part under Robolectric,
// then prints the log and what is on screen.
@RunWith(RobolectricTestRunner.class)
public class Launch {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launching " + intent.getComponent().flattenToShortString());
		// The manifest gives only a class name, so the class is loaded by name and narrowed to
		// Activity. If the launcher entry is not an Activity, this throws ClassCastException.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).create().start().resume().visible().get();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		// The file name is the package name plus ".v2.playerprefs", the same file the tests write
		// the game's settings into.
		System.out.println("prefs " + app.getPackageName() + ".v2.playerprefs: "
				+ app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", 0).getAll());
		System.out.println("on screen:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Prints one line per view, giving its class name and its width x height in pixels, then
	 * recurses into each child with two more spaces of indent, so nesting depth shows as
	 * indentation.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
