/*
 * Sends playback commands to a music player over the SkyApplication command channel and reads its
 * replies. Each method builds a command URI by appending a command enum's toString() text to the
 * fixed player address. It then either fires the command with sendCommand, whose result is not
 * read, or calls execCommand and decodes the returned bytes, mostly as a SkyData whose "value"
 * entry holds the answer. One shared instance, created by the first getInstance call that takes a
 * listener, supplies the listener for every command. URI errors are printed and become a default
 * result of 0, false or null.
 */
package com.elraro.framework.player.api.external;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.framework.player.data.SkyPlayerItem;
import com.elraro.framework.player.define.SkyPlayerCmd;

import java.net.URISyntaxException;

public class SkyMusicPlayerApi {
    /**
     * Fixed target address ending in "?cmd=", so each command name is appended straight after it
     * as the cmd query value.
     */
    private static final String cmdHeader = "elraro://com.elraro.localmedia/com.elraro.musicplayer.Player?cmd=";
    /**
     * Passed unchanged as the connector listener on every sendCommand and execCommand call made by
     * this instance.
     */
    private SkyApplication.SkyCmdConnectorListener listener = null;
    /**
     * Shared instance; it stays null until getInstance(listener) runs, so getInstance() returns
     * null before that.
     */
    private static SkyMusicPlayerApi instance = null;

    public SkyMusicPlayerApi(SkyApplication.SkyCmdConnectorListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the shared instance on the first call only. Later calls return it and drop their
     * listener argument, so the first caller's listener is used by every command.
     */
    public static SkyMusicPlayerApi getInstance(SkyApplication.SkyCmdConnectorListener listener) {
        synchronized (SkyMusicPlayerApi.class) {
            if (instance == null) {
                instance = new SkyMusicPlayerApi(listener);
            }
        }
        return instance;
    }
    
    /**
     * Creates nothing; it returns null if getInstance(listener) has not been called yet.
     */
    public static SkyMusicPlayerApi getInstance() {
        return instance;
    }

    /**
     * Both caught exceptions come from building the URI; they are printed and the command is
     * simply not sent.
     */
    public void playNext() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.play_next.toString());
            SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public void playLast() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.play_last.toString());
            SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * The target position travels as a SkyData payload under the key "value", serialized with
     * toBytes; commands without arguments pass null instead.
     */
    public void seek(int pos) {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.seek.toString());
            SkyData data = new SkyData();
            data.add("value", pos);
            SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.start.toString());
            SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.pause.toString());
            SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public void switchStartPause() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.switch_start_pause.toString());
            SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the execCommand reply as SkyData and returns its integer "value". A caught exception
     * yields 0, which looks the same as a real position of 0.
     */
    public int getCurrentPosition() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_current_position.toString());
            byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
            SkyData data = new SkyData(res);
            return data.getInt("value");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDuration() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_duration.toString());
            byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
            SkyData data = new SkyData(res);
            return data.getInt("value");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike start or pause, release and stop use execCommand and return the player's boolean
     * "value" reply; false also means a caught exception occurred.
     */
    public boolean release() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.release.toString());
            byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
            SkyData resData = new SkyData(res);
            return resData.getBoolean("value");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean stop() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.stop.toString());
            byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
            SkyData resData = new SkyData(res);
            return resData.getBoolean("value");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * false is returned both when the player reports it is not playing and when building the URI
     * fails.
     */
    public boolean isPlaying() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.is_Playing.toString());
            byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
            SkyData resData = new SkyData(res);
            return resData.getBoolean("value");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The reply is not wrapped in SkyData; the raw bytes go straight to the SkyPlayerItem
     * constructor. A null or zero-length reply, or a caught exception, gives null, so callers must
     * check for it.
     */
    public SkyPlayerItem getCurrentPlayerItem() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_current_player_item.toString());
            byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
            if (res != null && res.length > 0) {
                return new SkyPlayerItem(res);
            }
            
        } catch (URISyntaxException e) {
            e.printStackTrace();
            
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return null;
    }

}
