/*
 * A single callback that implementations use to react to the timeout.
 */
package com.obbetia.framework.skysdk.screensaver;

/**
 * Told by ScreenSaverMgr when the time set with startTimeKeeper has passed.
 */
public interface ScreenSaverListener {
    void onTimeUp();
}
