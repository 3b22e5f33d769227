/*
 * Queues push requests (register an app id, subscribe to a channel, drop a channel) as explicit
 * service intents aimed at one of two push packages, chosen by an OS version check. Every request
 * goes through addIntent into a shared static queue. A single background thread drains that queue:
 * it waits once for the push service to appear, then calls startService on each intent in call
 * order, 200 ms apart. The static context is overwritten by each public call and read by that
 * thread. Results arrive later through the BC_COOCAAPUSH_REGISTER broadcast, never through the
 * return values.
 */
package com.obbetia.framework.skysdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obbetia.framework.skysdk.android.SelsarixOSTypeChecker;
import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.util.List;
import java.util.Stack;

/**
 * 天启推送调用接口（推送的登陆、注销等功能接口）。<br>
 * 由AppId对应的应用/服务通过接口登陆天启的推送，也可以LOGIN后订阅或取消订阅某个Channel消息。
 * */

public class SkyPush {

	/**
	 * 
	 * registID返回注册消息广播action。<br>
	 * 
         * registChannel返回注册消息广播action。<br>
         * 
         * unregistChannel返回注册消息广播action。
         *
         * */
	public final static String BC_COOCAAPUSH_REGISTER = "com.selsarix.push.BC.REG";

	/**
	 * 
	 * registID，registChannel，unregistChannel返回的消息的键值<br>
	 * Integer
	 * */
	public final static String REGID_RESULT_KEY = "REGID_RESULT_KEY";

	/**
	 * 
	 * registID以及registChannel的regID结果的键。<br>
	 * String
         * */
	public final static String REGID_RESULT_REGID_KEY = "REGID_RESULT_REGID_KEY";

	/**
	 * 天启推送消息广播action常量。<br>
	 * 
         * */
	public final static String BC_COOCAAPUSH_MSG = "com.selsarix.push.BC.MSG";

	/**
	 * 
	 * BC_COOCAAPUSH_MSG广播中获取消息的键值。<br>
	 * String
	 * */
	public final static String MSG_RESULT_KEY = "MSG_RESULT_KEY";

	/**
	 * Intent action and extra keys for requests sent to the push service; DOACTION holds 1, 2 or 3
	 * to tell registID, registChannel and unregistChannel requests apart.
	 */
	public final static String ACTION_PUSH = "com.elraro.push.action";
	public final static String APPID = "appid";
	public final static String CHANNELID = "channelid";
	public final static String PKGNAME = "pkgname";
	public final static String TOKEN = "token";
	public final static String DOACTION = "doaction";

	private final static String PUSHPKG = "com.elraro.push";
	private final static String PUSHPKG_4_0 = "com.elraro.mergepush";
	/**
	 * Pending requests: add appends and the worker takes remove(0), so the oldest request is sent
	 * first even though the type is a Stack.
	 */
	private static Stack<Intent> intents = new Stack<Intent>();
	/**
	 * Non-null exactly while a worker thread owns the queue; addIntent sets it and finished clears
	 * it, both under the class lock.
	 */
	private static Runnable checkRunnable = null;
	/**
	 * Context of the most recent public call; the worker uses it for the running check and for
	 * every startService, including requests queued by earlier callers.
	 */
	private static Context context;

	/**
	 * 该接口用于登陆天启推送。
         * 
         * @param ctx 调用该接口的context上下文
         * @param appid 应用/服务的appId
         * @param token 应用/服务的token
	 * @return 是否请求服务登录天启推送，如果服务没有启动会创建服务.<br>
         * 
         * 结果由BC_COOCAAPUSH_REGISTER对应的广播，以REGID_RESULT_KEY和REGID_RESULT_REGID_KEY返回。
         */
	public static boolean registID(Context ctx, String appid, String token) {
		// Only registID checks its input: a null context or a null or empty appid returns false
		// and queues nothing.
		if (ctx == null || appid == null || appid.equals("")) {
			return false;
		}
		context = ctx;
		Intent pushIntent = new Intent(ACTION_PUSH);
		SkyLogger.i("SkyPush", "registID Version>5.0=="+ SelsarixOSTypeChecker.isSelsarixOSUpper5_0());
		// Before 5.0 the request goes to the PUSHPKG_4_0 package, otherwise to PUSHPKG; the other
		// two request methods repeat this choice.
		if(!SelsarixOSTypeChecker.isSelsarixOSUpper5_0()) {
			pushIntent.setPackage(PUSHPKG_4_0);
		} else {
			pushIntent.setPackage(PUSHPKG);
		}
		
		pushIntent.putExtra(PKGNAME, ctx.getPackageName());
		pushIntent.putExtra(APPID, appid);
		pushIntent.putExtra(TOKEN, token);
		pushIntent.putExtra(DOACTION, 1);
		addIntent(pushIntent);

		// True means only that the request was queued, not that the service received it.
		return true;
	}

	/**
	 * 该接口用于app登陆后，请求订阅频道。 <br>
	 * 请求中携带appid，token，packagename的信息。<br>
	 * 
	 * @param ctx 调用该接口的context上下文。
	 * @param appid 天启分配给应用/服务的id。
	 * @param token 天启分配给应用/服务的token。
	 * @param channelid 第三方应用/服务订阅的消息频道id。
	 * @return 是否请求服务登录天启推送，如果服务没有启动会创建服务。<br>
	 * 
	 *         结果由REGID结果广播BC_COOCAAPUSH_REGISTER以REGID_RESULT_KEY返回。
	 *         
	 */
	public static boolean registChannel(Context ctx, String appid, String token,
			String channelid) {
		// No argument is checked here; the return is true whenever the intent is queued.
		context = ctx;
		Intent pushIntent = new Intent(ACTION_PUSH);
		if(!SelsarixOSTypeChecker.isSelsarixOSUpper5_0()) {
			pushIntent.setPackage(PUSHPKG_4_0);
		} else {
			pushIntent.setPackage(PUSHPKG);
		}
		pushIntent.putExtra(PKGNAME, ctx.getPackageName());
		pushIntent.putExtra(APPID, appid);
		pushIntent.putExtra(TOKEN, token);
		pushIntent.putExtra(CHANNELID, channelid);
		pushIntent.putExtra(DOACTION, 2);

		addIntent(pushIntent);
		return true;
	}

	/**
	 * 该接口用于app取消订阅一个频道。
	 * unregistChannel会删除订阅的channelid<br>
	 * 
	 * @param ctx 调用该接口的context上下文。
	 * @param appid 应用/服务的appid
	 * @param token 应用/服务的token
	 * @param channelid 第三方应用/服务订阅的消息频道id
	 * @return 是否请求服务登录天启推送，如果服务没有启动会创建服务。<br>
	 * 
	 *         结果由REGID结果广播BC_COOCAAPUSH_REGISTER以REGID_RESULT_KEY返回。
	 *         
	 */
	public static boolean unregistChannel(Context ctx, String appid,
			String token, String channelid) {
		context = ctx;
		Intent pushIntent = new Intent(ACTION_PUSH);
		if(!SelsarixOSTypeChecker.isSelsarixOSUpper5_0()) {
			pushIntent.setPackage(PUSHPKG_4_0);
		} else {
			pushIntent.setPackage(PUSHPKG);
		}

		pushIntent.putExtra(PKGNAME, ctx.getPackageName());
		pushIntent.putExtra(APPID, appid);
		pushIntent.putExtra(TOKEN, token);
		pushIntent.putExtra(CHANNELID, channelid);
		pushIntent.putExtra(DOACTION, 3);
		addIntent(pushIntent);
		return true;
	}

	private static boolean isPushServiceRunning(Context ctx) {
		boolean isStarted = false;
		try {
			ActivityManager activityManager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> mRunningService = activityManager
					.getRunningServices(1000);
			for (ActivityManager.RunningServiceInfo amServiceInfo : mRunningService) {
				if (amServiceInfo.service.getPackageName().equals(PUSHPKG)) {
					isStarted = true;
					break;
				} else if (amServiceInfo.service.getPackageName().equals(
						PUSHPKG_4_0)) {
					isStarted = true;
					break;
				}
			}
			SkyLogger.i("SKYPUSH", "com.elraro.push is "+isStarted);
		} catch (Exception e) {
			// Any exception is logged and reported as not running, so the worker then takes the
			// full wait.
			SkyLogger.e("SKYPUSH", "" + e.toString());
		}
		return isStarted;
	}

	private static synchronized void addIntent(final Intent i) {
		intents.add(i);
		if (checkRunnable == null) {
			checkRunnable = new Runnable() {

				@Override
				public void run() {
					SkyLogger.i("SKYPUSH", "context=="+context);
					// Give the push service time to come up before sending requests
					if (!isPushServiceRunning(context)) {
						try {
							// The wait is a fixed 60 s, taken once; the service is not checked
							// again, and an interrupt just ends the wait early.
							Thread.sleep(60 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Loops until finished sees an empty queue. Because finished and addIntent
					// share the class lock, a request added before that moment is sent by this
					// thread, and one added after it starts a new thread.
					while (!finished()) {
						try {
							context.startService(intents.remove(0));
							SkyLogger.i("SKYPUSH", "startService");
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(checkRunnable).start();
		}
	}

	/** Clears the worker when no request is left, under the lock that addIntent holds. */
	private static synchronized boolean finished() {
		if (intents.isEmpty()) {
			checkRunnable = null;
		}
		return checkRunnable == null;
	}
}
