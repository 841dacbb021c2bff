package app.speedmeter;

import android.util.Log;

import com.ixbedor.speedmeter.SettingsActivity;

public class AdLoadCallback
        extends c.c.b.b.a.x.b_2 {
    public final SettingsActivity activity;

    public AdLoadCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void a(c.c.b.b.a.l error) {
        Log.i((String) "ad not loaded", (String) error.b);
        // On failure the field is cleared, so an earlier ad does not stay in place.
        this.activity.interstitialAd = null;
    }

    @Override
    public void b(Object loadedAd) {
        c.c.b.b.a.x.a_2 ad = (c.c.b.b.a.x.a_2) loadedAd;
        // Store the ad first, because the callback is attached through the stored field.
        this.activity.interstitialAd = ad;
        Log.i((String) "adloaded", (String) "onAdLoaded");
        this.activity.interstitialAd.b(new InterstitialCallback(this));
    }
}
