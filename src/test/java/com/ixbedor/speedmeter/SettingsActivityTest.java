/*
 * Tests SettingsActivity under Robolectric: the preferences it lists and their summaries, and for
 * theme, unit, speed limit, keep-screen-on and alarm how a change is stored in Prefs and what a
 * later screen then shows. Changes go through each preference's own change listener, so no
 * preference view is clicked. It also checks the links the screen opens and the interstitial ad
 * shown on back, answered by the ads library used here.
 */
package com.ixbedor.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.speedmeter.AdLoadCallback;
import app.speedmeter.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ScreenTest {

    private SettingsActivity open() {
        return open(SettingsActivity.class);
    }

    /**
     * The preference fragment sits in the container R.id.settings.
     */
    private static SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Changes a preference as the preference screen does: through its change listener. */
    private static Preference change(SettingsActivity activity, String key, Object value) {
        Preference preference = fragment(activity).findPreference(key);
        // Calls the listener directly, so whatever is stored is stored by the listener; it must
        // return true even for the rejected entries below.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        return preference;
    }

    private MainActivity openMain() {
        return open(MainActivity.class);
    }

    @Test
    public void opensWithItsPreferences() {
        SettingsActivity.SettingsFragment fragment = fragment(open());
        for (String key : new String[]{"themekey", "speedunit", "speedlimit", "screenon", "alarm_enable", "rate_us", "privacy_policy", "share_app"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        assertEquals("Dark Theme", fragment.findPreference("themekey").getSummary());
        assertEquals("Km/h", fragment.findPreference("speedunit").getSummary());
        // Two spaces between number and unit, as the summary is built.
        assertEquals("0  km/h", fragment.findPreference("speedlimit").getSummary());
    }

    @Test
    public void themeIsStoredShownAndSetsNightModeAndBackground() {
        SettingsActivity activity = open();
        // Light_theme stores 0, shows Light Theme and turns night mode off.
        Preference theme = change(activity, "themekey", "Light_theme");
        assertEquals(0, Prefs.getDarkMode());
        assertEquals("Light Theme", theme.getSummary());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // color_1 stores 2 with night mode off, and a fresh settings screen gets the blue
        // background drawable.
        theme = change(open(), "themekey", "color_1");
        assertEquals(2, Prefs.getDarkMode());
        assertEquals("Blue Theme", theme.getSummary());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.shapebackground, shadowOf(open().settingsLayout.getBackground()).getCreatedFromResId());

        // Dark_theme stores 1 and turns night mode on; a new screen shows the stored theme in its
        // summary.
        change(open(), "themekey", "Dark_theme");
        assertEquals(1, Prefs.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark Theme", fragment(open()).findPreference("themekey").getSummary());
    }

    @Test
    public void unitIsStoredShownAndTheLimitSummaryFollows() {
        // A miles limit seeded before the screen opens.
        Prefs.editor.putInt("mileslimit", 65).commit();
        SettingsActivity activity = open();

        Preference unit = change(activity, "speedunit", "mph");
        assertEquals("mph", Prefs.getSpeedUnit());
        assertEquals("mph", unit.getSummary());
        // The limit summary now reads the limit kept for the newly chosen unit.
        assertEquals("65  mph", fragment(activity).findPreference("speedlimit").getSummary());
    }

    @Test
    public void speedLimitIsStoredUnderTheUnitRejectedOver10000AndClearedWhenEmpty() {
        SettingsActivity activity = open();

        // 80 is stored as the km/h limit, the default unit.
        Preference limit = change(activity, "speedlimit", "80");
        assertEquals(80, Prefs.getSpeedLimit());
        assertEquals("80  km/h", limit.getSummary());

        // 10001 is over 10000, so a toast shows and 80 stays.
        change(activity, "speedlimit", "10001");
        assertEquals("Value too high", ShadowToast.getTextOfLatestToast());
        assertEquals(80, Prefs.getSpeedLimit());
        // Text and negative numbers are rejected the same way.
        for (String entry : new String[]{"fifty", "-5", "-5000000000"}) {
            change(activity, "speedlimit", entry);
            assertEquals(entry, 80, Prefs.getSpeedLimit());
        }

        // The unit changed behind the screen; the listener reads it at change time.
        Prefs.editor.putString("speedunit", "knots").putInt("mileslimit", 65).commit();
        change(activity, "speedlimit", "30");
        // 30 goes to the knots key, and the km/h limit keeps its 80.
        assertEquals(30, Prefs.prefs.getInt("knotlimit", -1));
        assertEquals(80, Prefs.getSpeedLimit());

        // An empty entry sets all five unit limits to 0, including the 65 miles seeded above.
        change(activity, "speedlimit", "");
        for (String key : new String[]{"speed_limit", "mileslimit", "knotlimit", "feetLimit", "meterlimit"}) {
            assertEquals(key, 0, Prefs.prefs.getInt(key, -1));
        }
    }

    @Test
    public void keepScreenOnIsStoredAndTheMainScreenFollows() {
        // Stored under the key screen; a new main screen then lacks the keep-screen-on flag.
        change(open(), "screenon", false);
        assertFalse(Prefs.prefs.getBoolean("screen", true));
        assertEquals(0, openMain().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void alarmSwitchIsStoredAndTheMainScreenFollows() {
        // The switch is stored as the int 1 or 0, which the main screen reads for its alarm
        // controls.
        change(open(), "alarm_enable", true);
        assertEquals(1, Prefs.prefs.getInt("alarm", -1));
        assertEquals(View.VISIBLE, openMain().alarmLayout.getVisibility());

        change(open(), "alarm_enable", false);
        assertEquals(0, Prefs.prefs.getInt("alarm", -1));
        assertEquals(View.GONE, openMain().alarmLayout.getVisibility());
    }

    @Test
    public void linksOpenPrivacyPolicyRateUsAndShare() {
        SettingsActivity activity = open();
        SettingsActivity.SettingsFragment fragment = fragment(activity);

        // Each link starts an activity, read back in turn from the shadow.
        fragment.findPreference("privacy_policy").performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://speedapps.example/p/apps-privacy-policy.html", privacy.getDataString());

        fragment.findPreference("rate_us").performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixbedor.speedmeter", rate.getDataString());

        // Share sends plain text that ends with the store link.
        fragment.findPreference("share_app").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.ixbedor.speedmeter"));
    }

    @Test
    public void backShowsTheLoadedAdAndClosingItFinishesTheScreen() {
        SettingsActivity activity = open();
        // The ad loaded during start-up because the main looper was idled.
        assertNotNull(activity.interstitialAd);

        // Back shows the ad; it reports being closed at once, which clears the field and finishes
        // the screen.
        activity.onBackPressed();
        assertNull(activity.interstitialAd);
        assertTrue(activity.isFinishing());

        // With no ad held, back finishes the screen at once.
        SettingsActivity noAd = open();
        // Feeding the failure straight to the callback leaves no ad held.
        new AdLoadCallback(noAd).onAdFailedToLoad(new LoadAdError("no fill"));
        assertNull(noAd.interstitialAd);
        noAd.onBackPressed();
        assertTrue(noAd.isFinishing());
    }
}
