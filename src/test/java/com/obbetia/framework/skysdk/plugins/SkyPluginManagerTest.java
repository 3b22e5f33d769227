/*
 * Drives SkyPluginManager through a subclass that points it at a directory holding one jar with
 * TestPlugin's class. The manager loads the configured class from that jar and calls init with
 * itself as host. It reports through the overridden hooks, which record results and signal a latch
 * and a semaphore for the tests to wait on. Tests cover synchronous loading, asynchronous
 * reloading after a release, and a class name that is missing from the jar.
 */
package com.obbetia.framework.skysdk.plugins;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkyPluginManagerTest {

    public static class TestPlugin implements SkyPlugin {
        /**
         * Static, because the manager creates the plugin instances rather than the test; each test
         * clears the list first.
         */
        static final List<String> calls = new ArrayList<String>();

        public void init(Context context, ISkyPlugin host) {
            // Records host.ready(), which Manager always answers with true.
            calls.add("init ready=" + host.ready());
        }

        public void release() throws SkyPluginException {
            calls.add("release");
        }
    }

    static class Manager extends SkyPluginManager {
        final String dir, cls;
        List<SkyPlugin> loaded;
        String failedPath;
        Exception failure;
        /**
         * Counted down once by onPluginAllReleased; tests wait on it because release finishes
         * asynchronously.
         */
        final CountDownLatch released = new CountDownLatch(1);
        /**
         * Gets one permit per finished load, so a test can wait for each of several loads in turn.
         */
        final Semaphore allLoaded = new Semaphore(0);

        Manager(String dir, String cls) {
            super(RuntimeEnvironment.getApplication());
            this.dir = dir;
            this.cls = cls;
        }

        public boolean ready() { return true; }
        protected String pluginClassName() { return cls; }
        protected String filepath() { return dir; }
        protected void onPluginLoadedException(String path, Exception e) { failedPath = path; failure = e; }
        /**
         * Keeps its own copy of the loaded plugins and then signals the waiting test.
         */
        protected void onPluginAllLoaded(List<SkyPlugin> plugins) { loaded = new ArrayList<SkyPlugin>(plugins); allLoaded.release(); }
        protected void onPluginReleasedException(SkyPlugin plugin, SkyPluginException e) { }
        protected void onPluginAllReleased() { released.countDown(); }
    }

    /** A directory with one jar of TestPlugin's bytes. */
    private static String pluginDir() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugins");
        dir.mkdirs();
        // Jar entry names use slashes: the nested class's binary name with dots replaced by
        // slashes, followed by .class.
        String entry = TestPlugin.class.getName().replace('.', '/') + ".class";
        try (InputStream in = TestPlugin.class.getClassLoader().getResourceAsStream(entry);
             JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(dir, "test.jar")))) {
            out.putNextEntry(new JarEntry(entry));
            out.write(in.readAllBytes());
            out.closeEntry();
        }
        // Ends with a slash because the manager appends file names directly, as the failure path
        // dir + "test.jar" shows.
        return dir.getAbsolutePath() + "/";
    }

    @Test
    public void loadsAndReleasesThePluginUnderFilepath() throws Exception {
        TestPlugin.calls.clear();
        Manager m = new Manager(pluginDir(), TestPlugin.class.getName());
        // Nothing is loaded yet, so release reports false.
        assertFalse(m.release());

        // loadSync has run the hooks by the time it returns, so loaded is already set.
        assertTrue(m.loadSync());
        assertEquals(TestPlugin.class, m.loaded.get(0).getClass());
        assertTrue(m.release());
        assertTrue(m.released.await(5, TimeUnit.SECONDS));
        assertEquals("[init ready=true, release]", TestPlugin.calls.toString());
    }

    @Test
    public void loadsAgainOnItsThreadAfterARelease() throws Exception {
        TestPlugin.calls.clear();
        Manager m = new Manager(pluginDir(), TestPlugin.class.getName());
        // load() runs asynchronously; the semaphore signals when it has finished.
        assertTrue(m.load());
        assertTrue(m.allLoaded.tryAcquire(5, TimeUnit.SECONDS));
        assertTrue(m.release());
        assertTrue(m.released.await(5, TimeUnit.SECONDS));
        // A second load after a release succeeds and calls init on a new instance.
        assertTrue(m.load());
        assertTrue(m.allLoaded.tryAcquire(5, TimeUnit.SECONDS));
        assertEquals("[init ready=true, release, init ready=true]", TestPlugin.calls.toString());
    }

    @Test
    public void reportsALoadFailure() throws Exception {
        String dir = pluginDir();
        Manager m = new Manager(dir, "com.example.NoSuchPlugin");
        // The class is missing from the jar, so loading fails and the hook receives the jar's path
        // together with a ClassNotFoundException.
        assertFalse(m.loadSync());
        assertEquals(dir + "test.jar", m.failedPath);
        assertSame(ClassNotFoundException.class, m.failure.getClass());
    }
}
