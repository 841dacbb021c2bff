/*
 * Receives the result of an interstitial ad load for the settings screen. A loaded ad is stored in
 * the activity's interstitialAd field and given an InterstitialCallback; a failed load logs the
 * message and clears that field.
 */
package app.speedmeter;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.ixbedor.speedmeter.SettingsActivity;

public class AdLoadCallback
        extends InterstitialAdLoadCallback {
    public final SettingsActivity activity;

    public AdLoadCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.i("ad not loaded", error.getMessage());
        this.activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.activity.interstitialAd = ad;
        Log.i("adloaded", "onAdLoaded");
        // Reads back the field assigned just above, so that assignment has to come first.
        this.activity.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
    }
}
