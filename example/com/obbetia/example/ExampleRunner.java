/*
 * A JUnit test under Robolectric. It registers modules on the in-process SkyIPCService, makes
 * bindService for the service intent return that service's binder, and starts ExampleActivity. It
 * then idles the main looper until the activity reports an incoming command, or for about two
 * seconds.
 */
package com.obbetia.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elraro.localmedia.LocalMedia;
import com.elraro.pictureplayer.PicturePlayerService;
import com.elraro.player.Player;
import com.elraro.user.UserService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdTransporterIPC;
import com.obbetia.tvos.ipcservice.SkyIPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the example app (SkyApplication + ExampleActivity) under Robolectric, which plays the TV:
 * it grants the app the permission that command broadcasts need, binds the IPC stand-in for the
 * service intent and registers a peer app and the stand-ins of the user service, the movie
 * platform and the local media app on it.
 * Start: mvn -q -B test -Dtest=ExampleRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SkyApplication.class)
public class ExampleRunner {
	@Test
	public void run() throws Exception {
		// Modules are registered before the activity starts, because the activity calls them as
		// soon as its connector initializes. The peer answers every command with a reply that
		// names it.
		SkyIPCService.registerModule("com.example.peer", (from, to, cmd, body) -> {
			System.out.println("peer: got " + cmd + " from " + from + " -> " + new String(body));
			return ("peer reply to " + cmd).getBytes();
		});
		SkyIPCService.registerModule("com.elraro.user", new UserService());
		SkyIPCService.registerModule("com.elraro.movieplatform", new Player());
		SkyIPCService.registerModule("com.elraro.localmedia", new LocalMedia(new Player(), new Player(), new PicturePlayerService(null)));
		// Granted before the activity broadcasts, since broadcasting needs this permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SkyCmdTransporterIPC.BROADCAST_PERMISSION);
		Intent intent = new Intent().setClassName("com.elraro.ipc", "com.obbetia.tvos.ipcservice.SkyIPCService");
		ServiceController<SkyIPCService> ipc = Robolectric.buildService(SkyIPCService.class, intent);
		// Makes Robolectric answer a bindService for this intent with this service's binder, so
		// the app's bind reaches this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.elraro.ipc", "com.obbetia.tvos.ipcservice.SkyIPCService"), ipc.get().onBind(intent));
		ipc.create();

		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Up to 100 rounds of idling plus a 20 ms sleep, about 2 seconds in all, let posted
		// callbacks run; the loop stops as soon as broadcastBack is set.
		for (int i = 0; i < 100 && !activity.broadcastBack; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(activity.broadcastBack);
	}
}
