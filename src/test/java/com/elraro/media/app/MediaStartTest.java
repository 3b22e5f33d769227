/*
 * Runs SkyMediaApi end to end over an in-process IPC host. Test modules for the TV, media, local
 * media and mirror player are registered with SkyIPCService, and each API call is judged by the
 * activities, services, broadcasts and module state it leaves behind. setUp resets the cached app
 * service and connects the host. It then clears the service start left by the connection itself,
 * so later asserts see only what the API starts. A version file of 5.0 selects direct player
 * starts, while a test that writes 4.2 sees the playlist handed to the media module instead;
 * tearDown removes the file.
 */
package com.elraro.media.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elraro.localmedia.LocalMedia;
import com.elraro.localmedia.LocalMediaPlayers;
import com.elraro.pictureplayer.PicturePlayerService;
import com.elraro.player.Player;
import com.elraro.media.api.SkyMediaApi;
import com.elraro.media.api.SkyMediaApiParam;
import com.elraro.media.base.SkyMediaItem;
import com.elraro.media.base.SkyMediaItem.SkyMediaType;
import com.elraro.media.defines.SendCmdToTvService;
import com.elraro.media.defines.SystemApiParamResConflict;
import com.elraro.media.handler.SkyMediaOperatePathDefs.SkyMediaOperatePathEnum;
import com.elraro.media.service.main.MediaService;
import com.elraro.movieplatform.HomeHistoryService;
import com.elraro.tv.service.SkyTvService;
import com.obbetia.framework.skysdk.android.TvVersionFile;
import com.obbetia.framework.skysdk.ipc.IpcTestHost;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.tvos.ipcservice.SkyIPCService;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaStartTest {
	/**
	 * Base URI of the local media module; send appends a player's class name to address that
	 * player.
	 */
	private static final String LOCAL = "elraro://com.elraro.localmedia/";
	private Application app;
	private SkyCmdConnectorListener listener;
	private SkyMediaApi api;
	/**
	 * Test doubles registered as IPC modules; their public fields (holder, started, running)
	 * record what the API asked of them.
	 */
	private final SkyTvService tv = new SkyTvService();
	private final MediaService media = new MediaService();
	private final LocalMedia local = new LocalMedia(new Player(), new Player(), new PicturePlayerService(null));
	private final LocalMediaPlayers mirror = new LocalMediaPlayers();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SkyStartApp._appService = null; // one per process: each test is a new process
		listener = IpcTestHost.connect();
		shadowOf(app).clearStartedServices(); // the IPC service's start
		SkyIPCService.registerModule("com.elraro.tv", tv);
		SkyIPCService.registerModule("com.elraro.media", media);
		SkyIPCService.registerModule("com.elraro.localmedia", local);
		SkyIPCService.registerModule("com.elraro.mirror.player", mirror);
		api = new SkyMediaApi(listener);
		// Read as the OS version: startApp starts players directly on 5.0 but hands the param to
		// the media module on 4.2.
		TvVersionFile.write("5.0");
	}

	@After
	public void tearDown() {
		// Removes the version file so the next test does not inherit it.
		TvVersionFile.remove();
	}

	/**
	 * Builds size items of one type named m0, m1, ... with play position at; nextPlayer finds the
	 * item at index at by those names. The caller package set here is what the music player
	 * receives as its mediaservice extra.
	 */
	private static SkyMediaApiParam playlist(SkyMediaType type, int size, int at) {
		SkyMediaItem[] items = new SkyMediaItem[size];
		for (int i = 0; i < size; i++) {
			items[i] = new SkyMediaItem();
			items[i].type = type;
			items[i].name = "m" + i;
		}
		SkyMediaApiParam param = new SkyMediaApiParam();
		param.setPlayList(items, at);
		param.setCallerPkgName("com.test.caller");
		return param;
	}

	/** Sends cmd to the player at path, as the app that drives it would. */
	private void send(String path, String cmd) throws Exception {
		// The command rides in the query as cmd=..., and execCommand routes the URI through the
		// connected listener to the module registered for its authority.
		SkyApplication.getApplication().execCommand(listener, new SkyCmdURI(path + "?cmd=" + cmd), null);
	}

	/** The next started activity, a player of pkg/cls given size items starting at index at. */
	private Intent nextPlayer(String pkg, String cls, int size, int at) {
		Intent started = shadowOf(app).getNextStartedActivity();
		// Package and class are joined so one assert reports both on a mismatch.
		assertEquals(pkg + "/" + cls, started.getComponent().getPackageName() + "/" + started.getComponent().getClassName());
		assertEquals(size, started.getIntExtra("size", -1));
		assertEquals(at, started.getIntExtra("startindex", -1));
		// Items travel as byte arrays under item<index>; decoding the one at index at and matching
		// the name m<at> shows the playlist order survived.
		assertEquals("m" + at, new SkyMediaItem(started.getByteArrayExtra("item" + at)).name);
		return started;
	}

	@Test
	public void startAppStartsThePlayerOfEachTypeOnOs5() throws Exception {
		// Marks the video player as running first, so the music start can be seen to stop it.
		send(LOCAL + "com.elraro.player.Player", "play");
		api.startApp(playlist(SkyMediaType.MUSIC, 3, 2));
		assertEquals("com.test.caller", nextPlayer("com.elraro.localmedia", "com.elraro.musicplayer.Player", 3, 2)
				.getStringExtra("mediaservice"));
		// Starting music stops the running video player, and the TV module's holder is marked as a
		// player.
		assertFalse(local.running.contains("com.elraro.player.Player"));
		assertTrue(tv.holder.isPlayer);
		api.startApp(playlist(SkyMediaType.MOVIE, 2, 1));
		nextPlayer("com.elraro.localmedia", "com.elraro.player.Player", 2, 1);
		api.startApp(playlist(SkyMediaType.IMAGE, 1, 0));
		nextPlayer("com.elraro.localmedia", "com.elraro.pictureplayer.activity.PlayerActivity", 1, 0);

		// For the APP type, the package's launcher activity is started, the holder records the
		// package as a non-player, and an appStartMsg broadcast carries the package name in its
		// appMsg bundle.
		SkyStartAppTest.install("com.test.app", 3, "com.test.app.Main");
		SkyMediaApiParam param = new SkyMediaApiParam();
		param.setType(SkyMediaType.APP);
		param.setStartAppPackageName("com.test.app", null);
		api.startApp(param);
		assertEquals("com.test.app.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("com.test.app", tv.holder.pkgName);
		assertFalse(tv.holder.isPlayer);
		// The last broadcast is taken, since the earlier starts may have sent others.
		Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("appStartMsg", told.getAction());
		assertEquals("com.test.app", told.getBundleExtra("appMsg").getString("pkgName"));
	}

	@Test
	public void startAppGoesToTheMediaServiceOn4x() throws Exception {
		// Overrides setUp's 5.0; on 4.x no activity is started, and the param reaches the media
		// module, which keeps it in started.
		TvVersionFile.write("4.2");
		api.startApp(playlist(SkyMediaType.MOVIE, 2, 1));
		assertNull(shadowOf(app).getNextStartedActivity());
		SkyMediaApiParam sent = media.started.get(0);
		assertEquals(SkyMediaType.MOVIE, sent.getType());
		assertEquals(1, sent.getPlayat());
		assertEquals("m1", sent.getPlaylist()[1].name);
	}

	@Test
	public void otherStartsReachTheirPlayers() {
		// Online starts go to the movieplatform package's player rather than to local media.
		api.startOnlinePlayer(playlist(SkyMediaType.MOVIE, 2, 1));
		nextPlayer("com.elraro.movieplatform", "com.elraro.player.Player", 2, 1);
		api.startPlayer(playlist(SkyMediaType.MUSIC, 1, 0).getPlaylist(), 0);
		nextPlayer("com.elraro.localmedia", "com.elraro.musicplayer.Player", 1, 0);
		api.startPlayer(playlist(SkyMediaType.IMAGE, 2, 0).getPlaylist(), 1, SkyMediaOperatePathEnum.LOCAL);
		nextPlayer("com.elraro.localmedia", "com.elraro.pictureplayer.activity.PlayerActivity", 2, 1);
		api.startPlayerCompatibilityAllVersion(playlist(SkyMediaType.MOVIE, 1, 0)); // 5.0: below 5.03
		nextPlayer("com.elraro.localmedia", "com.elraro.player.Player", 1, 0);
		SkyMediaApi.start4KPlayer(app, playlist(SkyMediaType.IMAGE, 2, 0).getPlaylist(), 1); // not installed
		assertNull(shadowOf(app).getNextStartedActivity());
		SkyStartAppTest.install("com.elraro.pictureplayer4K", 1, "com.elraro.pictureplayer4K.Main");
		SkyMediaApi.start4KPlayer(app, playlist(SkyMediaType.IMAGE, 2, 0).getPlaylist(), 1);
		nextPlayer("com.elraro.pictureplayer4K", "com.elraro.pictureplayer4K.Main", 2, 1);
		// A null playlist still starts the 4K player, with a size of 0.
		SkyMediaApi.start4KPlayer(app, null, 0);
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("size", -1));

		// an app older than versionCode opens its detail page in the detail package
		SkyStartAppTest.install("com.test.old", 2, "com.test.old.Main");
		SkyStartAppTest.install("com.test.app", 3, "com.test.app.Main");
		SkyMediaApiParam param = new SkyMediaApiParam();
		param.setStartAppPackageName("com.test.old", null);
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("id", "9");
		param.setDetail("com.test.app", "com.test.app.Detail", extra, "5");
		// getIntentApp only builds the Intent and starts nothing, so the detail extras are read
		// from the returned object.
		Intent intent = api.getIntentApp(app, param);
		assertEquals("com.test.app.Detail", intent.getComponent().getClassName());
		assertEquals("9", intent.getStringExtra("id"));
	}

	@Test
	public void stopsPlayersAndTellsWhetherLocalMediaRuns() throws Exception {
		// Nothing has been sent to a player yet, so local media reports idle.
		assertFalse(api.localIsRunning());
		send(LOCAL + "com.elraro.player.Player", "play");
		send(LOCAL + "com.elraro.musicplayer.Player", "play");
		send(LOCAL + "com.elraro.pictureplayer.PicturePlayerService", "play");
		send("elraro://com.elraro.mirror.player/com.elraro.mirror.player.MainActivity", "play");
		// localIsRunning covers the video, music and picture players and stays true until the
		// picture player, the last of them, is stopped; the mirror player is not counted and is
		// checked through its module.
		assertTrue(api.localIsRunning());
		assertTrue(api.stopVideoPlayer());
		assertTrue(api.stopMusicPlayer());
		assertTrue(api.localIsRunning());
		assertTrue(api.stopPicturePlayer());
		assertFalse(api.localIsRunning());
		assertTrue(api.stopMirrorPlayer());
		assertTrue(mirror.running.isEmpty());

		// A resource conflict for a package is passed to the TV module, which records that package
		// as the holder.
		SystemApiParamResConflict conflict = new SystemApiParamResConflict();
		conflict.pkgName = "com.test.app";
		assertTrue(SendCmdToTvService.resourceConflictSolve(listener, conflict));
		assertEquals("com.test.app", tv.holder.pkgName);
	}

	@Test
	public void playedItemBecomesTheHomeHistoryUntilCleared() {
		// Installs the history service's package, without a launcher activity.
		SkyStartAppTest.install("com.elraro.movieplatform", 1, null);
		SkyMediaItem item = playlist(SkyMediaType.MOVIE, 1, 0).getPlaylist()[0];
		api.playHomeHistory(item, true, "3");
		Intent play = shadowOf(app).getNextStartedService();
		// Both extras are strings, the boolean passed as its text.
		assertEquals("true", play.getStringExtra("isNext"));
		assertEquals("3", play.getStringExtra("child_id"));
		// Robolectric does not run started services, so the captured Intent is delivered to a
		// built HomeHistoryService by hand; each command gets its own start id.
		Robolectric.buildService(HomeHistoryService.class, play).create().startCommand(0, 1);
		assertEquals("m0", api.getHomeHistory().get(0).name);
		api.clearMovieData();
		// clearMovieData sends another service start, delivered the same way, after which the
		// history is empty.
		Robolectric.buildService(HomeHistoryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		assertTrue(api.getHomeHistory().isEmpty());
	}

	@Test
	public void nullListenerOrContextStartsNothing() {
		// Without a listener the API starts nothing, and its stop and running queries answer
		// false.
		SkyMediaApi unconnected = new SkyMediaApi(null);
		unconnected.startApp(playlist(SkyMediaType.MOVIE, 1, 0));
		assertFalse(unconnected.stopMusicPlayer());
		assertFalse(unconnected.localIsRunning());
		// With a null context nothing is started, getHomeHistory gives null and the media module
		// receives nothing.
		api.setContext(null);
		api.startApp(playlist(SkyMediaType.MOVIE, 1, 0));
		api.startOnlinePlayer(playlist(SkyMediaType.MOVIE, 1, 0));
		assertNull(api.getHomeHistory());
		api.clearMovieData();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(media.started.isEmpty());
	}

	@Test
	public void emptyPlaylistOrUnknownActionStartsNothing() {
		// Neither an empty playlist nor an item with no type set starts a player.
		api.startPlayer(new SkyMediaItem[0], 0);
		api.startPlayer(new SkyMediaItem[] { new SkyMediaItem() }, 0);
		SkyMediaApiParam param = new SkyMediaApiParam();
		param.setType(SkyMediaType.APP);
		// With an unknown actionType, neither startApp nor getIntentApp produces an Intent.
		param.setSkyAction("{\"actionType\":\"nosuch\",\"actionTarget\":\"com.test.app\"}");
		api.startApp(param);
		assertNull(api.getIntentApp(app, param));
		assertNull(shadowOf(app).getNextStartedActivity());
		// A playerBroadcast is sent by getIntentApp itself, which then returns null because there
		// is no activity to start; the missing actionParams does not stop the send.
		param.setSkyAction("{\"actionType\":\"playerBroadcast\",\"actionTarget\":\"com.test.PLAY\"}"); // no params
		assertNull(api.getIntentApp(app, param));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.test.PLAY", sent.get(sent.size() - 1).getAction());
	}
}
