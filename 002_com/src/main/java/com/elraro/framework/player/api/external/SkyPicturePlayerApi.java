/*
 * Sends commands to a picture player service over the SkyApplication command channel and reads its
 * replies. Each command's enum toString() text is appended to the service address after "?cmd=".
 * The command is then either sent with sendCommand or run with execCommand, whose reply bytes are
 * decoded. A shared instance created by the first getInstance(listener) call supplies the listener
 * for every command, and URI errors are printed and mapped to null or false.
 */
package com.elraro.framework.player.api.external;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.framework.player.data.SkyPicturePlayerItem;
import com.elraro.framework.player.define.SkyPicturePlayerCmd;

import java.net.URISyntaxException;

public class SkyPicturePlayerApi {
    /**
     * Public so other code can refer to the service address; CMD_HEADER adds the "?cmd=" query
     * prefix to it.
     */
    public static final String PICTURE_PLAYER_TARGET = "elraro://com.elraro.localmedia/com.elraro.pictureplayer.PicturePlayerService";
    private static final String CMD_HEADER = PICTURE_PLAYER_TARGET + "?cmd=";
    private static SkyPicturePlayerApi sInstance = null;
    private SkyApplication.SkyCmdConnectorListener mListener = null;

    public SkyPicturePlayerApi(SkyApplication.SkyCmdConnectorListener listener) {
        mListener = listener;
    }

    /**
     * Checks for null both before and inside the lock, so the lock is only taken while the
     * instance is still missing; only the first listener passed is kept.
     */
    public static SkyPicturePlayerApi getInstance(SkyApplication.SkyCmdConnectorListener listener) {
        if (sInstance == null) {
            synchronized (SkyPicturePlayerApi.class) {
                if (sInstance == null) {
                    sInstance = new SkyPicturePlayerApi(listener);
                }
            }
        }
        return sInstance;
    }

    public static SkyPicturePlayerApi getInstance() {
        return sInstance;
    }

    /**
     * Raw reply bytes are handed to SkyPicturePlayerItem; null or empty replies and caught
     * exceptions return null.
     */
    public SkyPicturePlayerItem getCurrentPlayerItem() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(CMD_HEADER + SkyPicturePlayerCmd.GetFunctionEnum.get_current_player_item.toString());
            byte[] res = SkyApplication.getApplication().execCommand(mListener, cmdUrl, null);
            if (res != null && res.length > 0) {
                return new SkyPicturePlayerItem(res);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * false covers both a "value" of false in the reply and a failure to build the command URI.
     */
    public boolean isAutoPlaying() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(CMD_HEADER + SkyPicturePlayerCmd.GetFunctionEnum.is_autoplay.toString());
            byte[] res = SkyApplication.getApplication().execCommand(mListener, cmdUrl, null);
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
     * stop and exit are sent without reading any reply, so callers get no confirmation that they
     * took effect.
     */
    public void stopPlayer() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(CMD_HEADER + SkyPicturePlayerCmd.ControlEnum.stop.toString());
            SkyApplication.getApplication().sendCommand(mListener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }
    
    public void exitPlayer() {
        try {
            SkyCmdURI cmdUrl = new SkyCmdURI(CMD_HEADER + SkyPicturePlayerCmd.ControlEnum.exit.toString());
            SkyApplication.getApplication().sendCommand(mListener, cmdUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }
}
