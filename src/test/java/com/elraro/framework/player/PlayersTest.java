/*
 * Robolectric tests of the movie, local video, music and picture player APIs. Each test registers
 * a Player, LocalMedia or PicturePlayerService module on SkyIPCService under a package name, gets
 * an API through the connected listener, drives it, and checks the state read back. The last test
 * registers modules that reply null and checks the fallback value each API gives.
 */
package com.elraro.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.framework.player.api.external.SkyLocalPlayerApi;
import com.elraro.framework.player.api.external.SkyMusicPlayerApi;
import com.elraro.framework.player.api.external.SkyPicturePlayerApi;
import com.elraro.framework.player.api.external.SkyPlayerApi;
import com.elraro.framework.player.data.SkyPicturePlayerItem;
import com.elraro.framework.player.data.SkyPlayerItem;
import com.elraro.framework.player.data.SkyPlayerResolution;
import com.elraro.framework.player.data.SkyPlayerSource;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerState;
import com.elraro.framework.player.utils.SkyPlayerUtils;
import com.elraro.framework.player.utils.SkyPlayerUtils.SkyPlayMode;
import com.elraro.framework.player.utils.SkyPlayerUtils.SkyResolution;
import com.elraro.localmedia.LocalMedia;
import com.elraro.pictureplayer.PicturePlayerService;
import com.elraro.player.Player;
import com.obbetia.framework.skysdk.ipc.IpcTestHost;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.tvos.ipcservice.SkyIPCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
	/**
	 * The connected listener that every API factory is handed; it is replaced before each test.
	 */
	private SkyCmdConnectorListener listener;

	@Before
	public void connect() {
		// Runs before every test, so each API call goes through a connector that is already
		// connected.
		listener = IpcTestHost.connect();
	}

	/**
	 * duration is set as text, yet the tests expect getDuration to return a number: "100" reads
	 * back as 100.
	 */
	private static SkyPlayerItem item(String name, String duration) {
		SkyPlayerItem item = new SkyPlayerItem();
		item.name = name;
		item.duration = duration;
		// third_id is derived from the name, for example "a" gives "a-id", so the tests can check
		// either field.
		item.third_id = name + "-id";
		return item;
	}

	private static SkyPicturePlayerItem picture(String url) {
		SkyPicturePlayerItem item = new SkyPicturePlayerItem();
		item.url = url;
		return item;
	}

	@Test
	public void moviePlayerIsDrivenAndReadBack() {
		// Two items give playNext and playLast somewhere to move.
		Player movie = new Player(item("a", "100"), item("b", "200"));
		// Two resolutions and two sources make index 1 a valid choice for setPlayerResolution and
		// setPlayerSource below.
		movie.lists.listResolution.add(new SkyPlayerResolution());
		movie.lists.listResolution.add(new SkyPlayerResolution());
		movie.lists.listSource.add(new SkyPlayerSource());
		movie.lists.listSource.add(new SkyPlayerSource());
		SkyIPCService.registerModule("com.elraro.movieplatform", movie);
		SkyPlayerApi api = SkyPlayerApi.getInstance(listener);

		api.start();
		assertEquals(SkyPlayerState.STATE_PLAYING, api.getPlayerState());
		api.pause();
		assertFalse(api.isPlaying());
		// switchStartPause toggles, so from paused the player plays again.
		api.switchStartPause();
		assertTrue(api.isPlaying());
		api.seek(40);
		assertEquals(40, api.getCurrentPosition());
		assertEquals(100, api.getDuration());
		// Moving to the next item is expected to reset the position to 0 and take the duration of
		// the new item, 200.
		api.playNext();
		assertEquals("b-id", api.getCurrentPlayerItem().third_id);
		assertEquals(200, api.getDuration());
		assertEquals(0, api.getCurrentPosition());
		// playLast from "b" is expected to return to "a".
		api.playLast();
		assertEquals("a", api.getCurrentPlayerItem().name);

		api.setDisplayMode(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9);
		assertEquals(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9, api.getDisplayModeList().currentDisplay);
		api.setCurrentPlayMode(SkyPlayMode.MODE_RANDOM);
		assertEquals(SkyPlayMode.MODE_RANDOM, api.getPlayModeList().currentPlayMode);
		api.setPlayerResolution(1);
		assertEquals(1, api.getPlayerResolutionList().currentResolution);
		api.setPlayerSource(1);
		// Switching the source is expected to keep both entries in the list.
		assertEquals(2, api.getPlayerSourceList().listSource.size());
		assertEquals(1, api.getPlayerSourceList().currentSource);

		assertTrue(api.stop());
		assertEquals(SkyPlayerState.STATE_STOPED, api.getPlayerState());
		// After release the API is expected to report no current item.
		assertTrue(api.release());
		assertNull(api.getCurrentPlayerItem());
	}

	@Test
	public void localVideoPlayerIsDrivenAndReadBack() {
		Player video = new Player(item("v1", "60"), item("v2", "90"));
		SkyIPCService.registerModule("com.elraro.localmedia", new LocalMedia(video, new Player(), null));
		SkyLocalPlayerApi api = SkyLocalPlayerApi.getInstance(listener);

		api.start();
		// Start followed by a toggle is expected to leave the player paused.
		api.switchStartPause();
		assertEquals(SkyPlayerState.STATE_PAUSED, api.getPlayerState());
		api.seek(30);
		assertEquals(30, api.getCurrentPosition());
		// From the first item, playLast is expected to go to "v2" with its duration of 90, and
		// playback to resume as PLAYING.
		api.playLast();
		assertEquals("v2", api.getCurrentPlayerItem().name);
		assertEquals(90, api.getDuration());
		assertEquals(SkyPlayerState.STATE_PLAYING, api.getPlayerState());
		api.setDisplayMode(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_4_3);
		assertEquals(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_4_3, api.getDisplayModeList().currentDisplay);
		api.setCurrentPlayMode(SkyPlayMode.MODE_ONE_LOOP);
		assertEquals(SkyPlayMode.MODE_ONE_LOOP, api.getPlayModeList().currentPlayMode);
		assertTrue(api.stop());
		assertTrue(api.release());
		// Unlike the movie test, this one reads back STATE_EXITED after release.
		assertEquals(SkyPlayerState.STATE_EXITED, api.getPlayerState());
	}

	@Test
	public void musicPlayerIsDrivenAndReadBack() {
		Player music = new Player(item("m1", "180"), item("m2", "240"));
		SkyIPCService.registerModule("com.elraro.localmedia", new LocalMedia(new Player(), music, null));
		SkyMusicPlayerApi api = SkyMusicPlayerApi.getInstance(listener);

		api.start();
		api.pause();
		assertFalse(api.isPlaying());
		// playNext from a paused m1 is expected to start m2 playing.
		api.playNext();
		assertTrue(api.isPlaying());
		assertEquals("m2", api.getCurrentPlayerItem().name);
		assertEquals(240, api.getDuration());
		api.seek(12);
		assertEquals(12, api.getCurrentPosition());
		// From playing, the toggle is expected to pause.
		api.switchStartPause();
		assertFalse(api.isPlaying());
		assertTrue(api.stop());
		assertTrue(api.release());
		assertNull(api.getCurrentPlayerItem());
	}

	@Test
	public void picturePlayerIsStoppedAndExited() {
		SkyIPCService.registerModule("com.elraro.localmedia",
				new LocalMedia(null, null, new PicturePlayerService(picture("/p/1.jpg"))));
		SkyPicturePlayerApi api = SkyPicturePlayerApi.getInstance(listener);

		// The picture service is expected to start by auto-playing its one item.
		assertTrue(api.isAutoPlaying());
		assertEquals("/p/1.jpg", api.getCurrentPlayerItem().url);
		// stopPlayer is expected to end auto-play but keep the item; exitPlayer then clears it.
		api.stopPlayer();
		assertFalse(api.isAutoPlaying());
		assertEquals("/p/1.jpg", api.getCurrentPlayerItem().url);
		api.exitPlayer();
		assertNull(api.getCurrentPlayerItem());
	}

	@Test
	public void playerSettingsAreKept() {
		// These are the values expected before any set call: SD resolution and AUTO display mode.
		assertEquals(SkyResolution.SD, SkyPlayerUtils.getPlayerResolution());
		assertEquals(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO, SkyPlayerUtils.getPlayerDisplayMode());
		SkyPlayerUtils.setPlayerResolution(SkyResolution.HD_DOLBY);
		SkyPlayerUtils.setPlayerDisplayMode(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9);
		assertEquals(SkyResolution.HD_DOLBY, SkyPlayerUtils.getPlayerResolution());
		assertEquals(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9, SkyPlayerUtils.getPlayerDisplayMode());
	}

	@Test
	public void missingRepliesGiveTheFallbacks() {
		// Modules that answer every command with null exercise each API's fallback path.
		SkyIPCService.registerModule("com.elraro.movieplatform", (from, to, cmd, body) -> null);
		SkyIPCService.registerModule("com.elraro.localmedia", (from, to, cmd, body) -> null);

		SkyPlayerApi movie = SkyPlayerApi.getInstance(listener);
		// For the movie API the fallbacks are 0 for numbers, null for lists and items, and false
		// for booleans.
		assertEquals(0, movie.getDuration());
		assertNull(movie.getDisplayModeList());
		assertNull(movie.getCurrentPlayerItem());
		assertFalse(movie.isPlaying());
		assertFalse(movie.stop());
		SkyLocalPlayerApi video = SkyLocalPlayerApi.getInstance(listener);
		assertEquals(0, video.getCurrentPosition());
		// The local video API instead gives an item with an empty name and a play-mode list set to
		// MODE_SEQUENCE.
		assertEquals("", video.getCurrentPlayerItem().name);
		assertEquals(SkyPlayMode.MODE_SEQUENCE, video.getPlayModeList().currentPlayMode);
		assertFalse(video.release());
		SkyMusicPlayerApi music = SkyMusicPlayerApi.getInstance(listener);
		// The music API returns null for the item, unlike the local video API.
		assertNull(music.getCurrentPlayerItem());
		assertEquals(0, music.getDuration());
		SkyPicturePlayerApi picture = SkyPicturePlayerApi.getInstance(listener);
		// The picture API is expected to give no item and report that it is not auto-playing.
		assertNull(picture.getCurrentPlayerItem());
		assertFalse(picture.isAutoPlaying());
	}
}
