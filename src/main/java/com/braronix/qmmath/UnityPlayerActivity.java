/*
 * Hosts the Unity player as the app's main screen and links it to Android features: a preferences
 * file, app-store links, WeChat login and payment, Alipay payment, and an embedded video player. A
 * video request enters through showVideoCommand, which rewrites the URL to a local path and posts
 * to VideoHandler. showVideo then starts the player activity inside a LocalActivityManager and
 * lays its decor view over the Unity view. A broadcast receiver for "command.playvideo" posts
 * completion or back-out messages to VideoHandler, which removes that overlay and notifies Unity.
 * Lifecycle callbacks go to both the Unity player and the LocalActivityManager, and onCreate must
 * set the static mContext before any preference helper runs.
 */
package com.braronix.qmmath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.braronix.qmmath.player.H256PlayerActivityBegin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends Activity {
	/**
	 * Set in onCreate; the preference helpers and the WeChat API creation all dereference it, so
	 * calling them before onCreate throws NullPointerException.
	 */
	public static Context mContext;
	/**
	 * Created by the first WeChat login or payment call and reused after that, so later changes to
	 * the stored app id do not re-register it.
	 */
	public static IWXAPI WXapi;
	/**
	 * Records which kind of WeChat request was sent last: 0 for login, 3 for payment.
	 */
	public static int wxType;
	public static UnityPlayer mUnityPlayerInst;
	protected UnityPlayer mUnityPlayer;

	/**
	 * Created in onCreate and fed pause, resume and destroy from this activity's own lifecycle, so
	 * the embedded player activity follows the host.
	 */
	private LocalActivityManager mLocalActivityManager = null;
	private BroadcastReceiver mVideoCommandReciver = null;
	private String mCurActivityId = "";
	/**
	 * Incremented on every start so each embedded activity gets a distinct id, e.g.
	 * videoActivity0, then videoActivity1.
	 */
	int videoRandNum = 0;
	/**
	 * Non-null only while a video overlay is shown; the close cases in VideoHandler test it so a
	 * close message with nothing on screen does nothing.
	 */
	View mVideoView = null;
    public static  String VideoUrl;
    /**
     * Request codes for requestPermissions, one per permission, so each result can be matched to
     * its request.
     */
    public  int ACCESS_NETWORK_STATE = 66;
    public  int ACCESS_WIFI_STATE = 56;
    public  int WRITE_EXTERNAL_STORAGE = 36;
    public  int READ_PHONE_STATE = 76;
    /**
     * Created during field initialisation on the activity's thread, so WXLogin_1 runs on that
     * thread when message 1 arrives, whatever thread posted it.
     */
    public Handler LoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			{

				WXLogin_1();
				break;
			}

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
    /**
     * Message 1 opens a video; 2, 3 and 5 close it and differ only in the method they call on the
     * Unity object "VideoCanvas": FinishPlayCallback, ClickBackCallback or SkinCallback.
     */
    public Handler VideoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {

				showVideo();
				break;
			}
			case 2:
			{
				//ForPlayCallback
				if(mVideoView != null )
				{
					// View removal must happen on the UI thread; mVideoView is cleared inside the
					// runnable, after the view is removed.
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							mUnityPlayer.removeViewFromPlayer(mVideoView);
							// Destroys the current embedded activity only when its id has the
							// video prefix; the true argument also finishes it.
							if (mLocalActivityManager.getCurrentId().contains("videoActivity")) {
								mLocalActivityManager.destroyActivity(mLocalActivityManager.getCurrentId(), true);
							}
							mVideoView = null;

							Log.e("VideoCanvas",  "FinishPlayCallback");


							UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
						}


					});
				}
				break;
			}
			case 3:
			{
				//ForPlayCallback
				if(mVideoView != null )
				{
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							mUnityPlayer.removeViewFromPlayer(mVideoView);
							if (mLocalActivityManager.getCurrentId().contains("videoActivity")) {
								mLocalActivityManager.destroyActivity(mLocalActivityManager.getCurrentId(), true);
							}
							mVideoView = null;

							Log.e("VideoCanvas",  "FinishPlayCallback");

							// Same teardown as message 2, but reports ClickBackCallback so Unity
							// can tell a back-out from a normal end.
							UnityPlayer.UnitySendMessage("VideoCanvas", "ClickBackCallback", "");
						}


					});

                }
				break;
			}
			case 5:
				//ForPlayCallback
				if(mVideoView != null )
				{
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							mUnityPlayer.removeViewFromPlayer(mVideoView);
							if (mLocalActivityManager.getCurrentId().contains("videoActivity")) {
								mLocalActivityManager.destroyActivity(mLocalActivityManager.getCurrentId(), true);
							}
							mVideoView = null;

							Log.e("VideoCanvas",  "FinishPlayCallback");

							// Same teardown again, reporting SkinCallback.
							UnityPlayer.UnitySendMessage("VideoCanvas", "SkinCallback", "");
						}


					});

				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

    public void LogPath(String str)
    {
        Log.e("path", str);
    }
	// setup activity layout
	public View activityToView(Context context, Intent newIntentActivity) {
		// Starts the intent as an embedded activity under a fresh id and returns its decor view,
		// sized to match the parent. Returns null when there is no LocalActivityManager.
		View viewToLoad = null;
		if (mLocalActivityManager != null) {
			mCurActivityId = "videoActivity" + videoRandNum++;
			Window window = mLocalActivityManager.startActivity(mCurActivityId, newIntentActivity);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (window != null) {
				viewToLoad = window.getDecorView();
			}
			if (viewToLoad != null) {
				viewToLoad.setVisibility(View.VISIBLE);
				viewToLoad.setFocusableInTouchMode(true);
				((ViewGroup) viewToLoad).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}

		}
		return viewToLoad;
	}

	/**
	 * Writes to the file named after the package plus ".v2.playerprefs", the same file both
	 * getters read; commit writes synchronously before returning.
	 */
	public static void saveLocalPara(String key, String value) {
		SharedPreferences share;
		SharedPreferences.Editor edit;

		share = mContext.getSharedPreferences(mContext.getPackageName() + ".v2.playerprefs", mContext.MODE_PRIVATE);
		edit = share.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public String getLocalPara(String key, String defaultValue) {
		SharedPreferences share;

		share = mContext.getSharedPreferences(mContext.getPackageName() + ".v2.playerprefs", mContext.MODE_PRIVATE);
		return share.getString(key, defaultValue);
	}

	/**
	 * SharedPreferences.getInt throws ClassCastException if the key holds a non-int value, such as
	 * one written by saveLocalPara.
	 */
	public int getLocalPara(String key, int defaultValue) {
		SharedPreferences share;

		share = mContext.getSharedPreferences(mContext.getPackageName() + ".v2.playerprefs", mContext.MODE_PRIVATE);
		return share.getInt(key, defaultValue);
	}
    public static void goToOppoMarket(Context context,String url) {
        Uri uri = Uri.parse(url+"&caller=com.braronix.qmmath");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
	void GoToEnglish()
	{
		// Chooses the store link by exact match on CommonConfig.AppStoreName; the two named values
		// get their store-specific intents and any other value falls back to a generic market URI.
		if(CommonConfig.AppStoreName.equals("OPPO"))
		{
			goToOppoMarket(this,"market://details?id=com.braronix.englishcard");
		}else if(CommonConfig.AppStoreName.equals("SAMSUMG"))
		{
			goToSamsungappsMarket(this,"com.braronix.englishcard");
		}else
		{
			goToMarket(this,"market://details?id=com.braronix.englishcard");
		}

	}
    /**
     * Same three-way store choice as GoToEnglish, for a different package.
     */
    void GoToChineseWord()
    {
        if(CommonConfig.AppStoreName.equals("OPPO"))
        {
            goToOppoMarket(this,"market://details?id=com.braronix.chineseword");
        }else if(CommonConfig.AppStoreName.equals("SAMSUMG"))
        {
            goToSamsungappsMarket(this,"com.braronix.chineseword");
        }else
        {
            goToMarket(this,"market://details?id=com.braronix.chineseword");
        }

    }

    /**
     * If no app can handle the URI, the exception is printed and nothing else happens.
     */
    public static void goToMarket(Context context,String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
    public static void goToSamsungappsMarket(Context context,String PKG)  {
        String url = "http://www.samsungapps.com/appquery/appDetail.as?appId="+PKG;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        // Names the store app's component explicitly; if that app is not installed, startActivity
        // throws ActivityNotFoundException, which is caught below.
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

	void LogDebug(String str)
	{
		Log.e("qimengzhixing", str);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first, because saveLocalPara reads mContext.
		mContext = this;
		saveLocalPara("AppStoreName", CommonConfig.AppStoreName);
		saveLocalPara("HaveHuaWeiLogo", "0");

		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered here and unregistered in onDestroy; the pair must stay balanced.
        IntentFilter filter = new IntentFilter();
        filter.addAction("command.playvideo");
        mVideoCommandReciver = new VideoCommandBroadcastReciver();
        registerReceiver(mVideoCommandReciver, filter);
		// The true flag keeps at most one embedded activity resumed at a time.
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		mUnityPlayerInst = mUnityPlayer;
		ADSetting  adinst = ADSetting.getInstance();
		adinst.GetAdSetting();
		// Startup permission requests happen only once the stored agreement flag is exactly 1;
		// otherwise ApplyPermissions must be called later.
		int  HaveAgreed = getLocalPara("UserDefaultKey_AgreePrivacy", 0);
		if(HaveAgreed == 1)
		{
			ApplyPermissions();
		}
	}

	public void ApplyPermissions() {
		// Tested with contains, so any stored value containing "1", such as "1" or "10", enables
		// the requests.
		String CanApplyPermission = getLocalPara("ApplyPermission", "0");
		if(CanApplyPermission.contains("1"))
		{
			requestPermission();
		}
	}

	private void requestPermission() {

		// Each missing permission gets its own request with its own code.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_NETWORK_STATE}, ACCESS_NETWORK_STATE);
		}

		//ACCESS_WIFI_STATE
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_WIFI_STATE}, ACCESS_WIFI_STATE);
		}
		//WRITE_EXTERNAL_STORAGE
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
		}

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// keep the latest intent available through getIntent()
		setIntent(intent);
	}

	// quit Unity
	@Override
	protected void onDestroy() {
		unregisterReceiver(mVideoCommandReciver);
		if (mLocalActivityManager != null) {
			// isFinishing tells the manager whether embedded activities are ending for good or
			// only being recreated.
			mLocalActivityManager.dispatchDestroy(isFinishing());
		}
		mUnityPlayer.destroy();
		super.onDestroy();
	}


    private class VideoCommandBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The command extra is matched by substring; other actions and other commands are
            // ignored.
            if (intent.getAction().equals("command.playvideo")) {
                String command = intent.getStringExtra("command");
                Log.e("command.playvideo", command);
                if (command.contains("video_complete") ) {
                    // Routed through VideoHandler so every video teardown runs the same code.
                    VideoHandler.sendEmptyMessage(2);
                }else if(command.contains("video_return") )
                {
                    VideoHandler.sendEmptyMessage(3);
                }
            }
        }

    }



	public void StartLevel(String value)
	{
	}
	public void FinishLevel(String value)
	{
	}
	public void FailLevel(String value)
	{
	}


    public void showVideoCommand( String url)
    {
        if(url.startsWith("file://"))
        {
            url = url.substring(7);
        }else if(url.startsWith("jar:file://"))
        {
            // A jar URL maps to a fixed file path chosen by its level folder and file name, e.g.
            // one containing Level2 and trailer.mp4 becomes .../Video/Level2/trailer.mp4. A jar
            // URL matching none of these stays unchanged.
            if (url.contains("scene_1.mp4") && url.contains("Level1")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level1/scene_1.mp4";
            } else if (url.contains("trailer.mp4") && url.contains("Level1")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level1/trailer.mp4";
            } else if (url.contains("tutorial.mp4") && url.contains("Level1")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level1/tutorial.mp4";
            } else if (url.contains("scene_1.mp4") && url.contains("Level2")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level2/scene_1.mp4";
            } else if (url.contains("trailer.mp4") && url.contains("Level2")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level2/trailer.mp4";
            } else if (url.contains("tutorial.mp4") && url.contains("Level2")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level2/tutorial.mp4";
            } else if (url.contains("scene_1.mp4") && url.contains("Level3")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level3/scene_1.mp4";
            } else if (url.contains("trailer.mp4") && url.contains("Level3")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level3/trailer.mp4";
            } else if (url.contains("tutorial.mp4") && url.contains("Level3")) {
                url = "/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level3/tutorial.mp4";
            }
        }
        // Stored before the message is posted, so it is already set when showVideo starts the
        // player.
        VideoUrl = url;
        VideoHandler.sendEmptyMessage(1);
    }

	public void showVideo() {

		Intent videoIntent = new Intent(mContext, H256PlayerActivityBegin.class);
		mVideoView = activityToView(mContext, videoIntent);
		// The video view goes over the Unity view; it stays until a close message from
		// VideoHandler removes it.
		mUnityPlayer.addViewToPlayer(mVideoView, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		if (mLocalActivityManager != null) {
			// false means the embedded activity is not finishing, only pausing.
			mLocalActivityManager.dispatchPause(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mUnityPlayer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUnityPlayer.stop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical level triggers lowMemory; milder trim levels are passed to the base
		// class only.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Multiple-key events are forwarded to Unity.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE is injected here; other key events go through normal dispatch to
		// onKeyDown and onKeyUp, which inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public void WXLogin_1() {
		// A stored app id or secret overrides CommonConfig only when it is non-empty; an empty
		// stored value keeps the current config.
		wxType = 0;
		String WxAppId = getLocalPara("UserDefaultKey_WXAppId", "");
		String WxAppSecret = getLocalPara("UserDefaultKey_WXAppSecret", "");

		if(!WxAppId.isEmpty()) {
			CommonConfig.WX_APP_ID = WxAppId;
		}
		if(!WxAppSecret.isEmpty()) {
			CommonConfig.WX_APP_SECRET = WxAppSecret;
		}

		if (WXapi == null) {
			WXapi = WXAPIFactory.createWXAPI(mContext, CommonConfig.WX_APP_ID);
			WXapi.registerApp(CommonConfig.WX_APP_ID);
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo";
		WXapi.sendReq(req);
	}

	public void WxLogin() {
		// Posts to LoginHandler so the login runs on the activity's thread, whatever thread calls
		// this.
		LoginHandler.sendEmptyMessage(1);
	}

	/**
	 * The order fields are copied unchanged into the PayReq; only appId comes from CommonConfig,
	 * after any stored override.
	 */
	public void createWxPay(String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign){
		String WxAppId = getLocalPara("UserDefaultKey_WXAppId", "");
		String WxAppSecret = getLocalPara("UserDefaultKey_WXAppSecret", "");

		if(!WxAppId.isEmpty()) {
			CommonConfig.WX_APP_ID = WxAppId;
		}
		if(!WxAppSecret.isEmpty()) {
			CommonConfig.WX_APP_SECRET = WxAppSecret;
		}

		wxType = 3;
		if (WXapi == null) {
			WXapi = WXAPIFactory.createWXAPI(mContext, CommonConfig.WX_APP_ID);
			WXapi.registerApp(CommonConfig.WX_APP_ID);
		}

		PayReq req = new PayReq();
		req.appId			= CommonConfig.WX_APP_ID;
		req.partnerId		= partnerId;
		req.prepayId		= prepayId;
		req.packageValue	= packageValue;
		req.nonceStr		= nonceStr;
		req.timeStamp		= timeStamp;
		req.sign			= sign;

		WXapi.sendReq(req);
	}

	String 	CommonPath;
	/**
	 * Copies a level's videos only when that level folder is missing, so an existing folder is
	 * never refreshed, even if it is partly filled.
	 */
	public void SetSavePath(String path) {
		CommonPath = path;
		if(!isFileExist(CommonPath+"/Video/Level1"))
		{
			CopyLevel1Video();

		}
		if(!isFileExist(CommonPath+"/Video/Level2"))
		{
			CopyLevel2Video();

		}
		if(!isFileExist(CommonPath+"/Video/Level3"))
		{
			CopyLevel3Video();

		}
	}

    /**
     * Copies an asset folder into dir, recursing into entries whose names contain no dot. Files
     * that fail to copy are logged and skipped, and the loop goes on.
     */
    private void CopyAssets(String assetDir, String dir,String levelname) {
        String[] files;
        try {
            files = mContext.getAssets().list(assetDir);
        } catch (IOException e1) {
            // A folder that cannot be listed copies nothing and fails silently.
            return;
        }
        File mWorkingPath = new File(dir);
        if (!mWorkingPath.exists()) {
            mWorkingPath.mkdirs();
        }

        for (int i = 0; i < files.length; i++) {
            try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (!fileName.contains(".")) {
					// At the asset root the child path is just the name; deeper down it is joined
					// with a slash.
					if (assetDir.length() == 0) {
						CopyAssets(fileName, dir + fileName + "/",levelname);
					} else {
						CopyAssets(assetDir + "/" + fileName, dir + fileName + "/",levelname);
					}
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				// Deletes any existing copy first, so each file is rewritten whole.
				if (outFile.exists())
					outFile.delete();
				InputStream in = null;
				if (assetDir.length() != 0) {
					in = getAssets().open(assetDir + "/" + fileName);
				} else {
					in = getAssets().open(fileName);
				}
                OutputStream out = null;
                try {
                    out = new FileOutputStream(outFile);
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns no more bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The finally block closes both streams even when the copy throws.
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void CopyLevel1Video()
    {
		String dir = CommonPath + "/Video/Level1";
		CopyAssets("res/Video/Level1",dir,"Level1");
    }
    public void CopyLevel2Video()
    {
		String dir = CommonPath + "/Video/Level2";
		CopyAssets("res/Video/Level2",dir,"Level2");
    }
    public void CopyLevel3Video()
    {
		String dir = CommonPath + "/Video/Level3";
		CopyAssets("res/Video/Level3",dir,"Level3");
    }

    /**
     * Returns true when anything exists at the path, whether a file or a directory.
     */
    public boolean isFileExist(String fileName) {
        File file = new File(fileName);
        if (!file.exists() && !file.isDirectory()) {
            return false;
        }
        return true;
    }

	/****************************************************
	 * 判断是否安装QQ客户端
	 ***************************************************/
	public boolean isQQClientAvailable() {
		// Scans all installed packages for an exact match on one fixed package name.
		final PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //keyCode是按键码，event是事件对象
		//当用户点击回退按钮时，我们需要在这里进行逻辑处理，而不能是直接继承Activity的onBackPressed
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key is consumed here and never reaches Unity.
			exitApp();
			return true;
		}
		return mUnityPlayer.injectEvent(event);
	}

	private void exitApp() {
		// Two back presses within 2000 ms exit: a press at t=0 shows the toast, and a second at
		// t=1500 quits. A second press at t=2500 shows the toast again. Because exitTime starts at
		// 0, the first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			UnityPlayerActivity.this.finish();
			// Ends the whole process right after finish, so the Unity player is not torn down
			// through onDestroy first.
			System.exit(1);
		}
	}

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Gets the result map from the payment thread and handles it on the activity's thread.
     */
    private Handler mAliHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步返回需要验签、状态码判断，
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        UnityPlayer.UnitySendMessage("pay", "AliPaySuccessCallback", "");
                    } else {

                        // The failure message is sent to Unity as the argument of
                        // AliPayFailCallback.
                        UnityPlayer.UnitySendMessage("pay", "AliPayFailCallback", "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread and posts its result
     * map to mAliHandler under SDK_PAY_FLAG.
     */
    public void CreateAliPlayOder(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UnityPlayerActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mAliHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
