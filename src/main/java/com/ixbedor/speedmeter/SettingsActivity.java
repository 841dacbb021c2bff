/*
 * Hosts the app's settings screen. The activity inflates a layout, places a preference fragment in
 * it, applies the saved theme and requests an interstitial ad; once an ad is present, a back press
 * shows it instead of going back. The nested fragment builds its preferences from XML and fills in
 * the theme, unit, limit and screen switches from the shared Prefs store. Its change listeners
 * write each new choice straight back to Prefs through the shared editor. The speed limit is kept
 * per unit under separate keys, so changing either the unit or the limit re-runs one summary
 * helper that reads the limit for the unit now selected.
 */
package com.ixbedor.speedmeter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.speedmeter.AdLoadCallback;
import app.speedmeter.Prefs;

public class SettingsActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * This class never assigns this field; it is only read in onBackPressed, so it stays null
     * unless set from outside. The load callback started at the end of onCreate is handed this
     * activity.
     */
    public InterstitialAd interstitialAd;
    public RelativeLayout settingsLayout;



    @Override
    public void onBackPressed(){

        // With an ad present, the back press shows the ad and skips super, so this press does not
        // close the activity.
        if(interstitialAd!=null) {
           interstitialAd.show(this);
        }
        else{
            super.onBackPressed();
       }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set first, because the transaction below replaces the contents of its
        // settings container and the background lookup further down needs its root view.
        setContentView(R.layout.fragment_setting);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.settings, new SettingsActivity.SettingsFragment(), null);
        // commit() only schedules the transaction, so the fragment's preferences are built after
        // onCreate returns, not during it.
        transaction.commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        settingsLayout = findViewById(R.id.layout_setting_frag);
        // Dark mode codes match the fragment's listener: 0 is light, 1 is dark, 2 is blue. Blue
        // only swaps in a drawable background and leaves the current night mode as it is. Codes 1
        // and 0 set the app-wide night mode, which AppCompat applies to every activity and may
        // recreate them to do so.
        if(Prefs.getDarkMode() == 2){
            settingsLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.shapebackground));
        }
        else if (Prefs.getDarkMode() == 1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        // The request finishes asynchronously, and its result goes to AdLoadCallback.
        InterstitialAd.load(this, getString(R.string.Interstial_id),adRequest,new AdLoadCallback(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Fallback limit of 0, returned for any unit whose key has never been written.
         */
        public static final int DEFAULT_CODE = 0;
        /**
         * Reads the limit saved for the unit now selected and shows it with a unit suffix; for
         * example, unit mph with mileslimit 65 gives "65  mph". Km/h reads through
         * Prefs.getSpeedLimit, while the other units read their raw int keys. A unit string that
         * matches none of the five cases leaves the summary unchanged.
         */
        public final void updateSpeedLimitSummary(Preference speedlimit) {
            switch (Prefs.getSpeedUnit()){
                case "mph":
                    speedlimit.setSummary(Prefs.prefs.getInt("mileslimit",DEFAULT_CODE)+ "  mph");
                    break;
                case "ft/sec":
                    speedlimit.setSummary(Prefs.prefs.getInt("feetLimit",DEFAULT_CODE)+ "  ft/sec");
                    break;
                case "knots":
                    speedlimit.setSummary(Prefs.prefs.getInt("knotlimit",DEFAULT_CODE)+"knots");
                    break;
                case "Km/h":
                    speedlimit.setSummary(Prefs.getSpeedLimit()+"  km/h");
                    break;
                case "mps":
                    speedlimit.setSummary(Prefs.prefs.getInt("meterlimit",DEFAULT_CODE)+" mps");
                    break;
            }
        }


        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, String rootKey) {
            // This must run before any findPreference call, since those look up keys in the
            // hierarchy built here. A lookup below can still return null if the XML lacks that
            // key, which is why each use is null-checked.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);





            findPreference("setting_key");
            SwitchPreference screenon_;
            final EditTextPreference speedlimit;
            final ListPreference speedunit;
            SwitchPreference alarm_enable;
            ListPreference themekey;
            final Preference privacy_btn;
            Preference rate_us_button;
            Preference share_app_button;


            themekey = findPreference("themekey");
            // Each dark mode code selects the list entry with the same index, 0 to 2. Any code
            // other than 0 or 1 is shown as Blue.
            if(Prefs.getDarkMode() == 1){
                if (themekey != null) {
                    themekey.setSummary("Dark Theme");
                    themekey.setValueIndex(1);
                }
            }
            else if(Prefs.getDarkMode() == 0) {
                if (themekey != null) {
                    themekey.setSummary("Light Theme");
                    themekey.setValueIndex(0);
                }
            }
            else if (themekey != null) {
                themekey.setSummary("Blue Theme");
                themekey.setValueIndex(2);
            }
            if (themekey != null)
            themekey.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String ListValue;
                    // Entry values are compared as strings. A value outside the three known ones
                    // returns true without changing the theme, Prefs or the summary.
                    if(newValue.equals("Light_theme")){

                        ListValue= "Light Theme";
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        Prefs.setDarkMode(0);

                        // getContext() returns null once the fragment is detached, so the list
                        // background is only repainted while the fragment is attached.
                        if (getContext() != null){
                            getListView().setBackgroundColor(getContext().getColor(R.color.self_color));
                        }
                    }
                    else if(newValue.equals("Dark_theme")){
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        Prefs.setDarkMode(1);

                        if (getContext() != null){
                            getListView().setBackgroundColor(getContext().getColor(R.color.full_dark));
                        }
                        // This branch returns before the summary line at the end, so ListValue is
                        // assigned only in the light and blue branches.
                        return true;
                    }
                    else if(newValue.equals("color_1")){
                        ListValue="Blue Theme";
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        Prefs.setDarkMode(2);
                        if (getContext() != null){
                            getListView().setBackground(getContext().getDrawable(R.drawable.shapebackground));
                        }
                    }

                    else{
                        return true;
                    }
                    preference.setSummary(ListValue);
                    return true;
                }
            });//Anonymous Class Ends Here
            screenon_=findPreference("screenon");
            if (screenon_ !=null)
                screenon_.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                                return true;
                    }
                });

            speedlimit = findPreference("speedlimit");
            // Writes the current limit back through the setter before the summary below reads it.
            Prefs.setSpeedLimit(Prefs.getSpeedLimit());
            updateSpeedLimitSummary(speedlimit);

            if (speedlimit!=null)
                speedlimit.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener(){

                    @Override
                    public void onBindEditText(EditText editText){
                    }
                });

            if (speedlimit!=null)
                speedlimit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                       // An empty entry clears the limit for all five units at once, not just the
                       // current one.
                       if (!newValue.equals("")) {
                           // Only plain digits pass, and the entry is compared as a long before the
                           // int parse, so text, a sign or a value such as 5000000000 is rejected
                           // here and never reaches Integer.parseInt.
                           if (String.valueOf(newValue).matches("\\d{1,18}") && Long.parseLong(String.valueOf(newValue)) <= 10000) {
                               // The checked number is stored only under the key of the current
                               // unit; for example, 80 with unit knots sets knotlimit to 80 and
                               // leaves the other units alone. Km/h goes through
                               // Prefs.setSpeedLimit instead of a raw key.
                               switch (Prefs.getSpeedUnit()) {
                                   case "mph": {
                                       Prefs.editor.putInt("mileslimit", Integer.parseInt(String.valueOf(newValue)));
                                       Prefs.editor.apply();
                                       break;
                                   }
                                   case "ft/sec": {
                                       Prefs.editor.putInt("feetLimit", Integer.parseInt(String.valueOf(newValue)));
                                       Prefs.editor.apply();
                                       break;
                                   }
                                   case "knots": {
                                       Prefs.editor.putInt("knotlimit", Integer.parseInt(String.valueOf(newValue)));
                                       Prefs.editor.apply();
                                       break;
                                   }
                                   case "Km/h": {
                                       Prefs.setSpeedLimit(Integer.parseInt(String.valueOf(newValue)));
                                       break;
                                   }
                                   case "mps": {
                                       Prefs.editor.putInt("meterlimit", Integer.parseInt(String.valueOf(newValue)));
                                       Prefs.editor.apply();
                                       break;
                                   }
                               }
                           } else Toast.makeText(getContext(), "Value too high", Toast.LENGTH_SHORT).show();
                       }

                       else{
                           Prefs.editor.putInt("mileslimit", 0);
                           Prefs.editor.apply();
                           Prefs.setSpeedLimit(0);
                           Prefs.editor.putInt("knotlimit", 0);
                           Prefs.editor.apply();
                           Prefs.editor.putInt("feetLimit", 0);
                           Prefs.editor.apply();
                           Prefs.editor.putInt("meterlimit", 0);
                           Prefs.editor.apply();
                       }
                       // The summary is rebuilt from Prefs rather than from newValue, so an entry
                       // that fails the check above leaves the previous limit on screen. Returning
                       // true still lets the preference keep the text as entered.
                       updateSpeedLimitSummary(preference);

                                return true;

                    }
                });

            speedunit = findPreference("speedunit");
            if (speedunit!=null)
                speedunit.setSummary(Prefs.getSpeedUnit());
            // Only Km/h forces a list index (0); for any other unit, the ListPreference keeps the
            // value it restored itself.
            if (Prefs.getSpeedUnit().equals("Km/h") && speedunit !=null)
                speedunit.setValueIndex(0);
            if (speedunit!=null)
                speedunit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue){
                    String output= newValue.toString();
                    // The chosen value is stored under the speedunit key. apply() updates the
                    // in-memory prefs at once, so the reads just below already see it.
                    Prefs.editor.putString("speedunit", output);
                    Prefs.editor.apply();
                    speedunit.setSummary(Prefs.getSpeedUnit());
                    // Refreshing the limit summary here switches it to the limit saved for the new
                    // unit, for example from mileslimit to knotlimit.
                    updateSpeedLimitSummary(speedlimit);

                    return  true;
                }

            });

            screenon_ = findPreference("screenon");
            // Defaulting to true means the switch shows on when the screen key has never been
            // stored. A stored false leaves the checked state as the preference itself loaded it.
            Boolean screen_on = Prefs.prefs.getBoolean("screen", true) ;
            if (screen_on && screenon_ !=null)
                screenon_.setChecked(true);
            if (screenon_ !=null)
                screenon_.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                                // This listener replaces the one attached to the same switch
                                // above, so it is the one that runs. It mirrors the switch state
                                // into the screen key.
                                boolean screenon = Boolean.parseBoolean(String.valueOf(newValue));
                                Prefs.editor.putBoolean("screen", screenon);
                                Prefs.editor.apply();
                                return true;
                    }
                });

            alarm_enable = findPreference("alarm_enable");
            if (alarm_enable!=null)
                alarm_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // A switch passes a boxed Boolean, which is why equals(true) is used here.
                        // The alarm flag is stored as the int 1 or 0.
                        if (newValue.equals(true)){
                            Prefs.editor.putInt("alarm", 1);
                            Prefs.editor.apply();
                        }
                        else {
                            Prefs.editor.putInt("alarm", 0);
                            Prefs.editor.apply();
                        }
                        return true;
                    }
                });

            privacy_btn = findPreference(getResources().getString( R.string.privacy_btn));
            if (privacy_btn !=null)
                privacy_btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opens the privacy policy page in whichever app handles web links.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://speedapps.example/p/apps-privacy-policy.html"));
                        startActivity(intent);
                        return true;
                    }
                });

            rate_us_button = findPreference("rate_us");
            if (rate_us_button !=null)
                rate_us_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opens the app's store listing in whichever app handles the link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixbedor.speedmeter"));
                        startActivity(intent);
                        return true;
                    }


                });

            share_app_button = findPreference(getResources().getString( R.string.share_app));
            if (share_app_button !=null){
                share_app_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // Builds a plain-text share intent holding the store link and starts it
                        // directly, leaving the system to present the apps that can receive it.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at https://play.google.com/store/apps/details?id=com.ixbedor.speedmeter");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                        return true;
                    }
                });


            }
        }
    }
}
