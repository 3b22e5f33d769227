/*
 * Keeps one shared helper that listens on a caller's context for the push service's
 * register-result and message broadcasts and forwards their extras to a single callback. init must
 * run before exit. init removes any receivers from the previously stored context, stores the new
 * context weakly and registers fresh receivers, so repeated init calls leave only one pair
 * registered.
 */
package com.obbetia.framework.skysdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.lang.ref.WeakReference;

public class SkyPushHelper {
	private RegID regidRecv;
	private Msg msgRecv;
	private WeakReference<Context> ctx;
	private SkyPushCallbackInterface skyPushCallbackInterface;
	private String TAG = "SkyPushHelper";
	private static SkyPushHelper helper;
	public interface SkyPushCallbackInterface {
		void onCallbackWhenRegID(int result, String rid);

		void onCallbackWhenMsg(String msg);
	};

	public static SkyPushHelper getInstance() {
		if (helper == null) {
			helper = new SkyPushHelper();
		}
		return helper;
	}

	public void init(Context context, SkyPushCallbackInterface listener) {
		this.skyPushCallbackInterface = listener;
		if (regidRecv != null) {
			ctx.get().unregisterReceiver(regidRecv);
		}
		if (msgRecv != null) {
			ctx.get().unregisterReceiver(msgRecv);
		}
		this.ctx = new WeakReference<Context>(context);
		regidRecv = new RegID();
		msgRecv = new Msg();
		context.registerReceiver(msgRecv, new IntentFilter(
				SkyPush.BC_COOCAAPUSH_MSG));
		context.registerReceiver(regidRecv, new IntentFilter(
				SkyPush.BC_COOCAAPUSH_REGISTER));
		SkyLogger.i(TAG, "init");
	}

	/**
	 * Uses the context stored by the last init; the receivers are then nulled so a later init does
	 * not try to unregister them a second time.
	 */
	public void exit() {
		ctx.get().unregisterReceiver(msgRecv);
		ctx.get().unregisterReceiver(regidRecv);
		msgRecv = null;
		regidRecv = null;
	}

	public void setTAG(String TAG) {
		this.TAG = TAG;
	}

	class RegID extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SkyPush.BC_COOCAAPUSH_REGISTER)) {
				// A missing result extra reads as 0 and a missing regID as null; both are passed
				// on unchanged.
				int result = intent.getIntExtra(SkyPush.REGID_RESULT_KEY, 0);
				String rid = intent.getStringExtra(SkyPush.REGID_RESULT_REGID_KEY);
				SkyLogger.i(TAG, "result ===" + result + ",rid===" + rid);
				// Callbacks are skipped while no listener is set; every init replaces the
				// listener.
				if (skyPushCallbackInterface != null) {
					skyPushCallbackInterface.onCallbackWhenRegID(result, rid);
				}

			}
		}
	}

	class Msg extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SkyLogger.i(TAG, "msgcontent ");
			if (intent.getAction().equals(SkyPush.BC_COOCAAPUSH_MSG)) {
				// The message text is null if the broadcast lacks MSG_RESULT_KEY.
				String msg = intent.getStringExtra(SkyPush.MSG_RESULT_KEY);
				SkyLogger.i(TAG, "msgcontent ===" + msg);
				if (skyPushCallbackInterface != null) {
					skyPushCallbackInterface.onCallbackWhenMsg(msg);
				}
			}
		}
	}
}
