package com.elraro.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obbetia.framework.skysdk.push.SkyPush;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in: the TV's push service. It answers each SkyPush request (doaction 1 registID, 2
 * registChannel, 3 unregistChannel) with the BC_COOCAAPUSH_REGISTER broadcast to the asking
 * package: result 0 and the app's regID on success, -1 when refused (no token, or not registered).
 */
public class PushService extends Service {
	private static final Map<String, String> regIds = new HashMap<String, String>();
	private static final Map<String, Set<String>> channels = new HashMap<String, Set<String>>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String pkg = intent.getStringExtra(SkyPush.PKGNAME);
		String app = pkg + "/" + intent.getStringExtra(SkyPush.APPID);
		String token = intent.getStringExtra(SkyPush.TOKEN);
		String channel = intent.getStringExtra(SkyPush.CHANNELID);
		int result = -1;
		synchronized (regIds) {
			if (token != null && !token.isEmpty()) {
				switch (intent.getIntExtra(SkyPush.DOACTION, 0)) {
				case 1:
					if (!regIds.containsKey(app)) {
						regIds.put(app, UUID.randomUUID().toString());
						channels.put(app, new HashSet<String>());
					}
					result = 0;
					break;
				case 2:
					result = regIds.containsKey(app) && channel != null && channels.get(app).add(channel) ? 0 : -1;
					break;
				case 3:
					result = regIds.containsKey(app) && channels.get(app).remove(channel) ? 0 : -1;
					break;
				}
			}
			Intent reply = new Intent(SkyPush.BC_COOCAAPUSH_REGISTER).setPackage(pkg);
			reply.putExtra(SkyPush.REGID_RESULT_KEY, result);
			reply.putExtra(SkyPush.REGID_RESULT_REGID_KEY, regIds.get(app));
			sendBroadcast(reply);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
