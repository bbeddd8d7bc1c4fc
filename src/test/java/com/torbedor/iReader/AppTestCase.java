/*
 * Base class for app-level tests. Before each test it starts a ContentServer and stores the
 * server's host in the app's preferences, and subclasses launch ActivityBookShelf through a
 * Robolectric controller when they need it. Work posted to the main looper runs through the
 * helpers: idle, idleFor, or waitFor while background threads finish. After each test the activity
 * is taken down if it is still alive, and the server is stopped.
 */
package com.torbedor.iReader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the content server stand-in and the app as Android starts it, in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public abstract class AppTestCase {

    /**
     * A new server is started for each test, and subclasses use its host to build the URLs they
     * expect.
     */
    protected ContentServer server;
    protected ActivityController<ActivityBookShelf> controller;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
        // The host is stored before any activity starts, so the app's requests go to this server.
        SPHelper.getInstance().setString(URL.KEY_SERVER_HOST, server.getHost());
        // Drops events recorded by earlier tests, so each test sees only its own.
        BEvent.takePending();
    }

    @After
    public void stopAll() {
        // The isDestroyed check keeps an activity that a test already destroyed from being torn
        // down a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts the launcher activity after the first start, unless firstStart. */
    protected ActivityBookShelf launch(boolean firstStart) {
        // The flag is set before setup runs create, start and resume, so the activity's whole
        // lifecycle sees the chosen value.
        SPHelper.getInstance().setBoolean("sp_lianyue_first_start", firstStart);
        // FreshProcessApplication clears the tab lists but not tabCount, so the count is reset
        // here from the normal list.
        MainTabConfig.tabCount = MainTabConfig.getNormalTabs().size();
        controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        // Runs the work the activity posted while starting, before the caller inspects it.
        idle();
        return controller.get();
    }

    protected ActivityBookShelf launch() {
        return launch(false);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper, running what falls due. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for work on the app's thread pool and the content server. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after five seconds. It checks every 10 ms and idles the main looper between
        // checks, so callbacks posted from background threads get delivered.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** A black PNG of the given size, for the content server to serve. */
    protected static byte[] png(int width, int height) throws Exception {
        // A new TYPE_INT_RGB image has every pixel zero, so the PNG is black.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    protected static List<BEvent.Event> events(String name) {
        List<BEvent.Event> found = new ArrayList<>();
        // Taking the pending events also empties the queue, so events with other names are
        // discarded, not kept for a later call.
        for (BEvent.Event event : BEvent.takePending()) {
            if (event.name.equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    /** The texts of the TextViews under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Walks depth-first: a TextView, including a subclass such as Button, adds its text, a
        // ViewGroup adds its children in index order, and any other view adds nothing.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
