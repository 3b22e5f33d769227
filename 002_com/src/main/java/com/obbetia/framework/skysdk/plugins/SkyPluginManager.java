/*
 * Loads plugin code from the file or directory at filepath(), using one DexClassLoader per file.
 * It creates the class named by pluginClassName() in each file and calls that object's init with
 * the context and this manager. load() does this on a background thread that a Looper keeps alive
 * until release(), while loadSync() does it on the caller's thread. release() runs on its own
 * thread, releases every plugin, stops that Looper and clears the loaded flag so loading can run
 * again.
 */
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;
import android.os.Looper;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SkyPluginManager implements SkyPlugin.ISkyPlugin {
    private static final String TAG = "SkyPluginManager";

    private ArrayList<SkyPlugin> list = new ArrayList<SkyPlugin>();
    protected Context mContext = null;

    private volatile Thread loadThread = null;
    private volatile Looper loadLooper = null;
    private volatile boolean bLoaded = false;

    private volatile Thread releaseThread = null;

    public SkyPluginManager(Context context) {
        mContext = context;
    }

    /**
     * Checks neither bLoaded nor a running load thread, and leaves loadLooper null, so a later
     * release() skips the Looper shutdown.
     */
    public final boolean loadSync() {
        return loadProcess();
    }

    /**
     * Synchronized so two callers cannot start two load threads. Returns true even when it starts
     * nothing; the real outcome arrives through onPluginAllLoaded or onPluginLoadedException.
     */
    public final synchronized boolean load() {
        if (loadThread == null && !bLoaded) {
            loadThread = new Thread(filepath() + " plugin loading thread") {
                public void run() {
                    // A new thread has no Looper, so one is prepared for plugins that create
                    // Handlers in init. Looper.loop() blocks, so loadThread is cleared only after
                    // release() quits that looper.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                        loadLooper = Looper.myLooper();
                        loadProcess();
                        Looper.loop();
                    } else {
                        loadProcess();
                    }
                    loadThread = null;
                }
            };
            loadThread.start();
        }

        return true;
    }

    private boolean loadProcess() {
        getDexDirPath();
        File dexOutputDir = mContext.getDir("dex", Context.MODE_PRIVATE);
        List<String> pluginsPath = getPlugins();

        SkyLogger.d(TAG, "pluginsPath size:" + pluginsPath.size());
        SkyLogger.d(TAG, "pluginsPath dexOutputDir:" + dexOutputDir.getAbsoluteFile());
        SkyLogger.d(TAG, "pluginsPath soPath:" + soPath());

        // Each loader's parent is the app's class loader, so SkyPlugin resolves to the app's copy
        // and the cast below works.
        for (String pluginPath : pluginsPath) {
            DexClassLoader loader = new DexClassLoader(pluginPath, dexOutputDir.getAbsolutePath(), soPath(),
                    mContext.getClassLoader());

            SkyPlugin plugin = null;
            try {
                // newInstance needs a public no-argument constructor. The plugin is added to the
                // list before init, so one whose init throws stays in the list.
                plugin = (SkyPlugin) loader.loadClass(pluginClassName()).newInstance();
                list.add(plugin);
                plugin.init(mContext, this);
            } catch (Exception e) {
                e.printStackTrace();
                onPluginLoadedException(pluginPath, e);
                return false;
            }
        }
        bLoaded = true;
        onPluginAllLoaded(list);
        return true;
    }

    private List<String> getPlugins() {
        ArrayList<String> ret = new ArrayList<String>();
        File pluginDir = new File(filepath());
        if(pluginDir.isFile()) {
        	ret.add(filepath());
        }else {
	        String[] strs = pluginDir.list();
	        if(strs != null){
		        for (String str : strs) {
		            // The entry name is appended with no separator added, e.g. "/a/plugins/" plus
		            // "p.apk" gives "/a/plugins/p.apk". Subdirectories fail the isFile check and
		            // are left out.
		            String pluginFile = filepath() + str;
		            SkyLogger.d(TAG, "pluginsPath :" + pluginFile);
		            if(new File(pluginFile).isFile()) {
		            	ret.add(pluginFile);
		            }
		        }
	        }
        }	        
        return ret;
    }

    /**
     * A directory path gets a "dex" folder inside it and a file path gets one beside it, e.g.
     * "/a/p.apk" gives "/a/dex". mkdir creates only that last folder.
     */
    private String getDexDirPath() {
        String ret = null;
        File file = new File(filepath());
        if (file.isDirectory()) {
            ret = file.getAbsolutePath() + "/dex";
        } else {
            ret = file.getParent() + "/dex";
        }
        File dexDir = new File(ret);
        if (!dexDir.exists()) {
            dexDir.mkdir();
        }
        return ret;
    }

    /**
     * Returns false if nothing is loaded or a release is still running; completion is reported
     * through onPluginAllReleased.
     */
    public final synchronized boolean release() {
        if (bLoaded && releaseThread == null) {
            releaseThread = new Thread(filepath() + " plugin release thread") {
                public void run() {
                    for (SkyPlugin plugin : list) {
                        try {
                            plugin.release();
                        } catch (SkyPluginException e) {
                            onPluginReleasedException(plugin, e);
                            e.printStackTrace();
                        }
                    }
                    list.clear();
                    if (loadLooper != null) {
                        // The load thread ends and clears loadThread before load() may run again.
                        loadLooper.quit();
                        try {
                            loadLooper.getThread().join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        loadLooper = null;
                    }
                    // Both fields are cleared before the callback, so onPluginAllReleased may call
                    // load() again.
                    bLoaded = false;
                    releaseThread = null;
                    onPluginAllReleased();
                }
            };
            releaseThread.start();
            return true;
        }
        return false;
    }

    public abstract boolean ready();

    protected abstract String pluginClassName();

    protected abstract String filepath();

    protected String soPath() {
        return null;
    }

    protected abstract void onPluginLoadedException(String path, Exception e);

    protected abstract void onPluginAllLoaded(List<SkyPlugin> plugins);

    protected abstract void onPluginReleasedException(SkyPlugin plugin, SkyPluginException e);

    protected abstract void onPluginAllReleased();
}
