/*
 * Static wrapper around one private SharedPreferences file obtained from App.instance. It offers
 * getters with defaults for dark mode, speed unit, speed limit, knots and per-unit top speeds, and
 * setters for dark mode and speed limit. Both fields are built when the class is first used, so
 * App.instance must already be set by then.
 */
package app.speedmeter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbedor.speedmeter.App;

public class Prefs
{
    public static final SharedPreferences prefs = App.instance.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    /**
     * One shared editor serves every setter.
     */
    public static final SharedPreferences.Editor editor = prefs.edit();

    public static int getDarkMode()
    {
        return prefs.getInt("dark", 1);
    }

    public static int getSpeedLimit() {
        return prefs.getInt("speed_limit", 0);
    }

    public static String getSpeedUnit() {
        return prefs.getString("speedunit", "Km/h");
    }

    public static int getFtTopSpeed() {
        return prefs.getInt("ft_tpspd", 0);
    }

    public static int getKmTopSpeed() {
        return prefs.getInt("km_tpspd", 0);
    }

    public static int getKnots() {
        return prefs.getInt("knots", 0);
    }

    public static int getMetersTopSpeed() {
        return prefs.getInt("meters_tpspd", 0);
    }

    public static int getMilesTopSpeed() { return prefs.getInt("miles_tpspd", 0); }

    public static void setDarkMode(int value)
    {
        editor.putInt("dark", value);
        // apply writes to disk in the background and returns at once.
        editor.apply();
    }

    public static void setSpeedLimit(int value) {
        editor.putInt("speed_limit", value);
        // commit writes synchronously and returns a success flag, which is discarded here.
        editor.commit();
    }
}
