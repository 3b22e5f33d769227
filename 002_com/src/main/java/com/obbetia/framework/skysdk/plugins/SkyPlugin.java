/*
 * The contract between a plugin and its host: construct it, call init with a context and the host,
 * then release, which may throw SkyPluginException.
 */
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;

/**
 * The class a plugin file provides; SkyPluginManager creates it through its no-argument
 * constructor, calls init with itself as the host and release when the plugins are released.
 */
public interface SkyPlugin {

    /**
     * The host side that a plugin is handed in init.
     */
    public interface ISkyPlugin {
        public boolean ready();
    }

    public void init(Context context, ISkyPlugin host);

    public void release() throws SkyPluginException;
}
