package com.braronix.qmmath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;
import com.android.sdksandbox.flags.FeatureFlags;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These statics outlive a test, and recordWx and several tests change them, so each test
		// starts from the same WXapi, store name and app id.
		UnityPlayerActivity.WXapi = null;
		CommonConfig.AppStoreName = "OPPO";
		CommonConfig.WX_APP_ID = "";
	}

	/**
	 * An Integer is stored with putInt and any other value is cast to String, so another type
	 * throws ClassCastException. commit writes synchronously, so the next launch already sees the
	 * key.
	 */
	private void gamePrefs(String key, Object value) {
		android.content.SharedPreferences.Editor edit = app.getSharedPreferences("com.braronix.qmmath.v2.playerprefs", 0).edit();
		(value instanceof Integer ? edit.putInt(key, (Integer) value) : edit.putString(key, (String) value)).commit();
	}

	private UnityPlayerActivity launch() {
		// setup runs create, start, postCreate, resume and visible, so each test gets a fully
		// shown activity.
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> unityLog() {
		List<String> lines = new ArrayList<String>();
		// Only tag "Unity" is kept, which the UnityPlayer stub uses for lifecycle calls and
		// UnitySendMessage, in logging order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void launcherStartsUnityAndSavesPrefs() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// Pause and stop run before the checks so the Unity log can show all four lifecycle calls
		// in order.
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().pause().stop();
		UnityPlayerActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals("OPPO", activity.getLocalPara("AppStoreName", ""));
		assertEquals("0", activity.getLocalPara("HaveHuaWeiLogo", ""));
		// One receiver for "command.playvideo" while the activity lives and none after destroy
		// means it is registered once and unregistered on destroy.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("command.playvideo")).size());
		assertEquals(1, ShadowLog.getLogsForTag("ADSetting").size());
		assertEquals(List.of("start", "resume", "pause", "stop"), unityLog());
		// With neither consent nor ApplyPermission in the prefs, launching asks for no permission.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		controller.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("command.playvideo")).size());
	}

	@Test
	public void permissionsAskedOnlyAfterConsentAndWhenAllowed() {
		// Consent 1 plus ApplyPermission "1" makes the launch itself ask for READ_PHONE_STATE with
		// request code 76.
		gamePrefs("UserDefaultKey_AgreePrivacy", 1);
		gamePrefs("ApplyPermission", "1");
		ShadowActivity.PermissionsRequest last = shadowOf(launch()).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, last.requestedPermissions);
		assertEquals(76, last.requestCode);

		// With consent at 0, a direct ApplyPermissions call still asks with code 76, while
		// ApplyPermission "0" below stops even the direct call.
		gamePrefs("UserDefaultKey_AgreePrivacy", 0);
		UnityPlayerActivity activity = launch();
		activity.ApplyPermissions();
		assertEquals(76, shadowOf(activity).getLastRequestedPermission().requestCode);

		gamePrefs("ApplyPermission", "0");
		activity = launch();
		activity.ApplyPermissions();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		gamePrefs("ApplyPermission", "1");
		// Granting one permission at a time changes the next request's code: 36 after the first
		// grant, 56 after the second, 66 after the third.
		String[] granted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE};
		int[] nextCode = {36, 56, 66};
		for (int i = 0; i < granted.length; i++) {
			shadowOf(app).grantPermissions(granted[i]);
			activity.ApplyPermissions();
			assertEquals(nextCode[i], shadowOf(activity).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void savePathGetsLevelVideosButExistingLevelIsLeftAlone() throws Exception {
		File save = tmp.getRoot();
		// Level2 exists but is empty before SetSavePath, and it is still empty afterwards. Level1
		// and Level3 get byte-for-byte copies of the bundled res/Video assets, so an existing
		// level folder is not refilled.
		assertTrue(new File(save, "Video/Level2").mkdirs());
		launch().SetSavePath(save.getPath());
		for (String level : new String[]{"Level1", "Level3"}) {
			for (String video : new String[]{"scene_1.mp4", "trailer.mp4", "tutorial.mp4"}) {
				byte[] asset = app.getAssets().open("res/Video/" + level + "/" + video).readAllBytes();
				assertArrayEquals(asset, Files.readAllBytes(new File(save, "Video/" + level + "/" + video).toPath()));
			}
		}
		assertEquals(0, new File(save, "Video/Level2").list().length);
	}

	private static VideoView playing(UnityPlayerActivity activity) {
		// The first child of the hosted player's content frame is the VideoView that
		// H256PlayerActivityBegin set as its content.
		return (VideoView) ((ViewGroup) activity.mVideoView.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void videoPlaysInUnityAndGameIsToldHowItEnded() {
		// Robolectric leaves the system context null, which this flag reads when LocalActivityManager starts the player
		FeatureFlags flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
		// The proxy answers false for sandboxActivitySdkBasedContext and forwards every other
		// method to the saved real flags.
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(), new Class<?>[]{FeatureFlags.class},
						(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? false : method.invoke(flags, args)));
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();
		activity.showVideoCommand("jar:file:///data/app/base.apk!/assets/Video/Level2/trailer.mp4");
		idle();
		VideoView video = playing(activity);
		assertEquals("/storage/emulated/0/Android/data/com.braronix.qmmath/files/Video/Level2/trailer.mp4", shadowOf(video).getVideoPath());
		assertSame(activity.mUnityPlayer, activity.mVideoView.getParent());
		// Firing completion by hand sends FinishPlayCallback to VideoCanvas, takes the view off
		// mUnityPlayer and leaves mVideoView null.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		idle();
		assertNull(activity.mVideoView);
		assertEquals(0, activity.mUnityPlayer.getChildCount());
		assertTrue(unityLog().contains("UnitySendMessage VideoCanvas FinishPlayCallback "));

		activity.showVideoCommand("file:///sdcard/Video/Level1/tutorial.mp4");
		idle();
		video = playing(activity);
		assertEquals("/sdcard/Video/Level1/tutorial.mp4", shadowOf(video).getVideoPath());
		// Back during playback sends ClickBackCallback and shows no toast, unlike Back with no
		// video in firstBackPressAsksForASecond.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(activity.mVideoView);
		assertTrue(unityLog().contains("UnitySendMessage VideoCanvas ClickBackCallback "));
		assertNull(ShadowToast.getLatestToast());

		activity.showVideoCommand("file:///sdcard/Video/Level1/tutorial.mp4");
		idle();
		Activity player = (Activity) playing(activity).getContext();
		// Destroying the activity while a video plays must destroy the embedded player activity
		// too.
		controller.pause().stop().destroy();
		assertTrue(player.isDestroyed());
	}

	private List<BaseReq> recordWx() {
		List<BaseReq> sent = new ArrayList<BaseReq>();
		// Every sendReq argument is appended to the returned list. The handler answers true for
		// sendReq, since add returns true, and false for any other call.
		UnityPlayerActivity.WXapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
				(proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
		return sent;
	}

	@Test
	public void wxLoginRegistersOnceAndAsksForUserInfo() {
		// The prefs hold an empty app id, so WX_APP_ID keeps "wxconfig" and the first login
		// creates WXapi. The second login reuses that same instance.
		CommonConfig.WX_APP_ID = "wxconfig";
		gamePrefs("UserDefaultKey_WXAppId", "");
		UnityPlayerActivity activity = launch();
		activity.WxLogin();
		idle();
		IWXAPI api = UnityPlayerActivity.WXapi;
		assertNotNull(api);
		assertEquals("wxconfig", CommonConfig.WX_APP_ID);
		activity.WxLogin();
		idle();
		assertSame(api, UnityPlayerActivity.WXapi);

		List<BaseReq> sent = recordWx();
		// An id in the prefs replaces WX_APP_ID, and the login request asks for scope
		// snsapi_userinfo.
		gamePrefs("UserDefaultKey_WXAppId", "wxprefs");
		activity.WxLogin();
		idle();
		assertEquals("wxprefs", CommonConfig.WX_APP_ID);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
	}

	@Test
	public void wxPaySendsTheSixValuesWithAppId() {
		gamePrefs("UserDefaultKey_WXAppId", "wxprefs");
		UnityPlayerActivity activity = launch();
		List<BaseReq> sent = recordWx();
		// The six arguments land in PayReq as partnerId, prepayId, packageValue, nonceStr,
		// timeStamp and sign, in that order, with appId taken from the prefs.
		activity.createWxPay("partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");
		PayReq req = (PayReq) sent.get(0);
		assertArrayEquals(new String[]{"wxprefs", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign"},
				new String[]{req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign});
	}

	private void awaitUnity(String line) throws InterruptedException {
		// The payment outcome is logged asynchronously, so this polls up to 500 times, 10 ms apart
		// (about 5 s), and runs posted work each time. The assert after the loop fails if the line
		// never appeared.
		for (int i = 0; i < 500 && !unityLog().contains(line); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(unityLog().contains(line));
	}

	@Test
	public void aliPayTellsGameFailureOrSuccess() throws Exception {
		UnityPlayerActivity activity = launch();
		activity.CreateAliPlayOder("order");
		// The stub's default status "6001" gives AliPayFailCallback with the message 支付失败, and
		// "9000" gives AliPaySuccessCallback with an empty argument.
		awaitUnity("UnitySendMessage pay AliPayFailCallback 支付失败");
		PayTask.resultStatus = "9000";
		try {
			activity.CreateAliPlayOder("order");
			awaitUnity("UnitySendMessage pay AliPaySuccessCallback ");
		} finally {
			// The finally puts the static default back so later tests see unpaid orders even if
			// the wait fails.
			PayTask.resultStatus = "6001";
		}
	}

	@Test
	public void storeLinksFollowAppStoreName() {
		UnityPlayerActivity activity = launch();
		activity.GoToEnglish();
		// OPPO opens a market details link with caller set to this package. SAMSUMG opens the
		// Samsung store's Main activity with an http appDetail link. Any other name, such as
		// HUAWEI, gets a bare market link.
		Intent oppo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, oppo.getAction());
		assertEquals("market://details?id=com.braronix.englishcard&caller=com.braronix.qmmath", oppo.getDataString());

		CommonConfig.AppStoreName = "SAMSUMG";
		activity.GoToChineseWord();
		Intent samsung = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.sec.android.app.samsungapps.Main", samsung.getComponent().getClassName());
		assertEquals("http://www.samsungapps.com/appquery/appDetail.as?appId=com.braronix.chineseword", samsung.getDataString());

		CommonConfig.AppStoreName = "HUAWEI";
		activity.GoToChineseWord();
		assertEquals("market://details?id=com.braronix.chineseword", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, nothing installed handles the link. No activity is started and
		// the call still returns normally, so the activity copes with a missing store itself.
		shadowOf(app).checkActivities(true);
		activity.GoToEnglish();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void qqIsAvailableOnlyWhenInstalled() {
		UnityPlayerActivity activity = launch();
		assertFalse(activity.isQQClientAvailable());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// isQQClientAvailable turns true only once a package named com.tencent.mobileqq is
		// installed.
		shadowOf(app.getPackageManager()).installPackage(qq);
		assertTrue(activity.isQQClientAvailable());
	}

	@Test
	public void firstBackPressAsksForASecond() {
		UnityPlayerActivity activity = launch();
		// A single Back with no video playing only shows the toast asking for a second press, and
		// the activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
