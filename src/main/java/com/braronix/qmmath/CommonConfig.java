package com.braronix.qmmath;

public class CommonConfig {
	// the store this build is for: "OPPO", "SAMSUMG", or any other for a plain market link
	public static String AppStoreName = "OPPO";
	// WeChat's app id and secret: empty unless the game's prefs give them
	public static String WX_APP_ID = "";
	public static String WX_APP_SECRET = "";
}
