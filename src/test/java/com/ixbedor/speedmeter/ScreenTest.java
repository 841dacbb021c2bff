/*
 * Every test begins with media sources all described alike and an emptied Prefs. controller builds
 * a screen through its whole start-up, records it and drains the main looper; open returns just
 * the activity. After the test each recorded controller is closed in the order opened.
 */
package com.ixbedor.speedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.speedmeter.Prefs;

/**
 * What each screen test starts from: the device's media described for MediaPlayer, Prefs empty,
 * and every screen it opened closed after it, so that no later night mode change reaches it.
 */
public abstract class ScreenTest {
    /**
     * Starts empty for each test, since JUnit makes a new instance per test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startDevice() {
        // A 1000 ms duration and no preparation delay, given for any data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Prefs holds one SharedPreferences for the whole run.
        Prefs.editor.clear().commit();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> screen) {
        // setup runs create, start, postCreate, resume and makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        // Lets work posted during start-up, such as the ad load answer, run before the test looks
        // at the screen.
        idle();
        return controller;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return controller(screen).get();
    }
}
