/*
 * Stand-in for the ad service's settings: there is no ad service here, so there are no settings to fetch.
 */
package com.braronix.qmmath;

import android.util.Log;

public class ADSetting {
	private static final ADSetting instance = new ADSetting();

	public static ADSetting getInstance() {
		return instance;
	}

	public void GetAdSetting() {
		Log.i("ADSetting", "GetAdSetting: no ad service here");
	}
}
