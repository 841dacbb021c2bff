package app.speedmeter;

import androidx.activity.ComponentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.ixbedor.speedmeter.SettingsActivity;

public class InterstitialCallback
        extends FullScreenContentCallback {
    public final AdLoadCallback loadCallback;

    public InterstitialCallback(AdLoadCallback adLoadCallback) {
        this.loadCallback = adLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        ComponentActivity componentActivity = this.loadCallback.activity;
        int defaultValue = SettingsActivity.DEFAULT_VALUE;
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Errors passed to onAdFailedToShowFullScreenContent are ignored, and interstitialAd keeps its
     * value.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clears the settings activity's reference, so this ad can no longer be reached through
        // it.
        this.loadCallback.activity.interstitialAd = null;
    }
}
