/*
 * Drives MainActivity under Robolectric through what a user sees: the opening state, readings from
 * simulated GPS fixes in each unit, the stored top speed, the over-limit alarm, the clock, the
 * mirrored HUD mode, orientation locking, the location permission banner, the location settings
 * resolution, the options menu, the exit dialog and the themes. Each test starts from the empty
 * Prefs and closed screens ScreenTest provides, writes any preferences it needs before opening a
 * screen so that its start-up reads them, and feeds speeds through fix. The default time zone is
 * saved per test and restored after it because the clock test replaces it.
 */
package com.ixbedor.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.speedmeter.Prefs;
import app.speedmeter.ResolvableResultListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {
    /**
     * The application context, used to reach the location manager whose shadow receives simulated
     * fixes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit makes the instance for a test, before the test body can change the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Grants fine and coarse together, as a device does when the user allows precise location.
     */
    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private MainActivity open() {
        return open(MainActivity.class);
    }

    /**
     * Sends one GPS fix carrying only a speed in metres per second, then idles the main looper so
     * whatever the fix posted has run before the caller reads the views.
     */
    private void fix(float metersPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(metersPerSecond);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    @Test
    public void opensSearchingWithClockUnitLimitAndTopSpeed() {
        MainActivity activity = open();

        // With no permission yet, no fix arrives, so the status stays at searching and the limit
        // and top speed show their zero defaults.
        assertEquals("Gps Searching...", activity.gpsStatusText.getText().toString());
        assertTrue(activity.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("Km/h", activity.speedUnitText.getText().toString());
        assertEquals("0", activity.limitText.getText().toString());
        assertEquals("0 km/h", activity.topSpeedText.getText().toString());
        // Keep-screen-on holds with an empty Prefs, and fullscreen is set as well.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The permission banner shows because location was not granted in this test.
        assertEquals(View.VISIBLE, activity.permissionLayout.getVisibility());
    }

    @Test
    public void gpsFixShowsTruncatedSpeedInEachUnit() {
        grantLocation();
        MainActivity activity = open();

        // 10 m/s in each unit, cut to whole numbers: 36 km/h, 22.37 mph, 19.44 knots, 32.81 ft/sec
        // and 10 mps; furlongs reads the same 10 as mps.
        String[][] expected = {{"Km/h", "36"}, {"mph", "22"}, {"knots", "19"}, {"ft/sec", "32"}, {"mps", "10"}, {"furlongs", "10"}};
        for (String[] unit : expected) {
            // commit writes before returning, so the next fix already reads the new unit.
            Prefs.editor.putString("speedunit", unit[0]).commit();
            fix(10f);
            assertEquals(unit[0], unit[1], activity.speedText.getText().toString());
        }
        assertEquals("Gps Connected", activity.gpsStatusText.getText().toString());
        // A unit not listed is shown and recorded as mps.
        assertEquals("10 mps", activity.topSpeedText.getText().toString());
        // The top speed record is kept per unit; the metres one holds the 10 from these fixes.
        assertEquals(10, Prefs.getMetersTopSpeed());
    }

    @Test
    public void topSpeedIsReplacedOnlyByHigherAndKeptAcrossLaunches() {
        grantLocation();
        MainActivity activity = open();

        // 20 m/s is 72 km/h.
        fix(20f);
        assertEquals("72 km/h", activity.topSpeedText.getText().toString());
        // A slower fix changes the live reading to 36 but leaves the record at 72.
        fix(10f);
        assertEquals("72 km/h", activity.topSpeedText.getText().toString());
        assertEquals("36", activity.speedText.getText().toString());

        // A newly opened screen reads the record back from Prefs.
        assertEquals("72 km/h", open().topSpeedText.getText().toString());
    }

    @Test
    public void alarmPlaysOverTheLimitAndPausesUnderIt() {
        // An alarm value of 1 shows the alarm controls, and the limit of 50 is read in the default
        // km/h.
        Prefs.editor.putInt("alarm", 1).commit();
        Prefs.setSpeedLimit(50);
        grantLocation();
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.alarmLayout.getVisibility());
        assertEquals("50", activity.limitText.getText().toString());

        // About 16.77 m/s, a little over 60 km/h, well above the limit of 50.
        fix(60 / 3.6f + 0.1f);
        assertTrue(activity.alarmPlayer.isPlaying());
        // 40 km/h is under the limit, so the player pauses.
        fix(40 / 3.6f);
        assertFalse(activity.alarmPlayer.isPlaying());

        // Back over the limit after the screen was stopped, the alarm sounds again.
        ActivityController<MainActivity> controller = controller(MainActivity.class);
        // As on a device, a player used in a state that does not allow it fails.
        shadowOf(controller.get().alarmPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The fix goes to the fresh screen, over the limit, before its stop-and-return cycle.
        fix(60 / 3.6f + 0.1f);
        controller.pause().stop().restart().start().resume();
        // Holds only if the activity starts the sound again after the cycle, calling the player
        // only in states that allow it.
        assertTrue(controller.get().alarmPlayer.isPlaying());

        Prefs.editor.putInt("alarm", 0).commit();
        // With the alarm off, a new screen hides the alarm controls.
        assertEquals(View.GONE, open().alarmLayout.getVisibility());
    }

    @Test
    public void clockShowsTwelveHourTimeEverySecond() {
        // A zone in which it is now half past twelve.
        long dayMillis = 24 * 60 * 60 * 1000L;
        // Milliseconds into the current UTC day, from 0 to 86 399 999.
        long now = System.currentTimeMillis() % dayMillis;
        // The offset makes local time half past twelve: at 03:00 UTC, now is 10 800 000, half past
        // twelve is 45 000 000, so the offset is 34 200 000, nine and a half hours; every offset
        // this gives fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 + 30) * 60 * 1000L - now), "half past twelve"));
        MainActivity activity = open();

        // Cleared so that the text checked below must be written by the clock's next tick, not at
        // start-up.
        activity.timeText.setText("");
        // Advances the main looper clock by one second, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Half past twelve leaves thirty minutes before the hour changes, so the test cannot cross
        // it; the message shows the actual text on failure.
        assertTrue(activity.timeText.getText().toString(), activity.timeText.getText().toString().startsWith("12:"));
    }

    @Test
    public void hudTapMirrorsReadingsAndSecondTapTurnsThemBack() {
        MainActivity activity = open();

        // One tap sets a vertical scale of -1 on the readings, showing them upside down, hides the
        // hint text and shows the icon.
        activity.hudLayout.performClick();
        assertEquals(-1f, activity.speedText.getScaleY(), 0f);
        assertEquals(-1f, activity.timeText.getScaleY(), 0f);
        assertEquals(View.GONE, activity.hudText.getVisibility());
        assertEquals(View.VISIBLE, activity.hudIcon.getVisibility());

        // A second tap restores scale 1 and the hint.
        activity.hudLayout.performClick();
        assertEquals(1f, activity.speedText.getScaleY(), 0f);
        assertEquals(1f, activity.timeText.getScaleY(), 0f);
        assertEquals(View.VISIBLE, activity.hudText.getVisibility());
        assertEquals(View.GONE, activity.hudIcon.getVisibility());
    }

    @Test
    public void rotateLocksLandscapeFromPortraitAndPortraitOtherwise() {
        // Default test qualifiers give a portrait screen.
        MainActivity portrait = open();
        // From portrait the lock goes to landscape, and the alarm controls move to the right.
        portrait.rotateScreenIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, portrait.getRequestedOrientation());
        assertEquals(Gravity.RIGHT, portrait.alarmLayout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Adds the landscape qualifier for screens opened from here on.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity landscape = open();
        landscape.rotateScreenIcon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, landscape.getRequestedOrientation());
        assertEquals(Gravity.CENTER_HORIZONTAL, landscape.alarmLayout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void permissionBannerAllowDenyAndBackOnResume() {
        // Keeps the controller so the test can drive pause, resume and destroy on this screen.
        ActivityController<MainActivity> controller = controller(MainActivity.class);
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // Without permission, Allow hides the banner and asks for precise location with request
        // code 1.
        activity.allow_btn.performClick();
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The permission is still missing, so resuming shows the banner again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.permissionLayout.getVisibility());
        activity.deny_btn.performClick();
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());

        // Granted: Allow starts the GPS updates.
        grantLocation();
        // With the grant in place, Allow starts GPS updates, so the next fix shows 36 km/h.
        activity.allow_btn.performClick();
        fix(10f);
        assertEquals("36", activity.speedText.getText().toString());
        // Granted now, so resuming keeps the banner hidden.
        controller.pause().resume();
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());

        // Leaving the screen stops its GPS updates.
        controller.pause().stop().destroy();
        // No GPS requests remain with the location manager once the screen is destroyed.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void grantFromThePermissionDialogStartsUpdatesAndApproximateAsksAgain() {
        MainActivity activity = open();
        activity.allow_btn.performClick();
        grantLocation();
        // The test plays the permission dialog's answer itself, after granting on the shadow so
        // checks made while handling it pass.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        fix(10f);
        assertEquals("36", activity.speedText.getText().toString());

        // Approximate location alone gives no speed: Allow asks for precise location again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity approximate = open();
        approximate.allow_btn.performClick();
        // Request code 1 again, the same as the first request.
        assertEquals(1, shadowOf(approximate).getLastRequestedPermission().requestCode);
    }

    @Test
    public void locationSettingsResolutionOpensWithCode214AndCancelIsLogged() {
        grantLocation();
        MainActivity activity = open();
        // Location turned off on the device, so granting leads the activity into its location
        // settings check.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // The check Play services answers here (API not available) opens nothing.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // No resolution was started for that answer.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        // FLAG_IMMUTABLE is required for pending intents on recent Android releases.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("settings"), PendingIntent.FLAG_IMMUTABLE);
        // A failed task carrying a resolvable exception; status code 6 is Play services'
        // resolution-required code, and the listener starts its resolution for a result.
        new ResolvableResultListener(activity).onComplete(
                Tasks.forException(new ResolvableApiException(new Status(6, "resolution required", resolution))));
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The resolution is started with request code 214 and the intent sender from the pending
        // intent.
        assertEquals(214, request.requestCode);
        assertEquals(resolution.getIntentSender(), request.intentSender);

        activity.onActivityResult(214, Activity.RESULT_CANCELED, null);
        // get(0) needs this to be the first message under the GPS tag in this test.
        assertEquals("User denied to access location", ShadowLog.getLogsForTag("GPS").get(0).msg);
    }

    /**
     * Opens the options popup and clicks the list entry whose text equals title through the list's
     * own click path, then idles so posted work has run; fails if no entry matches.
     */
    private void chooseMenuItem(MainActivity activity, String title) {
        activity.optionsMenuIcon.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void optionsMenuOpensSettingsAndResetsTopSpeedOfTheUnit() {
        // Seeds the km and miles records directly under their Prefs keys.
        Prefs.editor.putInt("km_tpspd", 72).putInt("miles_tpspd", 44).commit();
        MainActivity activity = open();
        assertEquals("72 km/h", activity.topSpeedText.getText().toString());

        // Reset clears only the record of the current unit, km/h; the miles record keeps its 44
        // and the label drops its unit.
        chooseMenuItem(activity, "Reset top speed");
        assertEquals("0", activity.topSpeedText.getText().toString());
        assertEquals(0, Prefs.getKmTopSpeed());
        assertEquals(44, Prefs.getMilesTopSpeed());

        // Settings starts SettingsActivity and leaves the alarm player stopped.
        chooseMenuItem(activity, "Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.alarmPlayer).getState());
    }

    @Test
    public void backAsksBeforeExitYesClosesNoStays() {
        MainActivity activity = open();

        // Back does not finish at once; it shows the exit dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.text_dialog);
        assertEquals("Do You Really Want to Exit ?", text.getText().toString());
        // Dark mode, the default, recolours it.
        assertEquals(activity.getColor(R.color.self_made_dark), text.getCurrentTextColor());
        // No closes the dialog and keeps the screen open.
        dialog.findViewById(R.id.btn_No).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Yes closes the dialog and finishes the screen.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themesColourTheScreenOnResume() {
        // An empty Prefs gives the dark theme: dark background, white speed text, the speed layout
        // shown and night mode on.
        MainActivity dark = open();
        assertEquals(app.getColor(R.color.full_dark), ((ColorDrawable) dark.mainLayout.getBackground()).getColor());
        assertEquals(app.getColor(R.color.white), dark.speedText.getCurrentTextColor());
        assertEquals(View.VISIBLE, dark.speedLayout.getVisibility());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Value 0 is the light theme: light background, black text and the speed layout hidden.
        Prefs.setDarkMode(0);
        MainActivity light = open();
        assertEquals(app.getColor(R.color.self_color), ((ColorDrawable) light.mainLayout.getBackground()).getColor());
        assertEquals(app.getColor(R.color.colorblack), light.speedText.getCurrentTextColor());
        assertEquals(View.GONE, light.speedLayout.getVisibility());

        // Value 2 is the blue theme, drawn from drawable resources, which the shadow reports by
        // the resource id it was made from.
        Prefs.setDarkMode(2);
        MainActivity blue = open();
        assertEquals(R.drawable.shapebackground, shadowOf(blue.mainLayout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shapebackground_blue, shadowOf(blue.hudLayout.getBackground()).getCreatedFromResId());
        assertEquals(app.getColor(R.color.colorblack), blue.speedText.getCurrentTextColor());
        assertEquals(View.GONE, blue.speedLayout.getVisibility());
    }
}
