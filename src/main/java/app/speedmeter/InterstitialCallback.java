/*
 * Reacts to full-screen events of the interstitial ad set up by AdLoadCallback, reaching the
 * settings screen through that callback's activity field.
 */
package app.speedmeter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialCallback
        extends FullScreenContentCallback {
    public final AdLoadCallback loadCallback;

    public InterstitialCallback(AdLoadCallback adLoadCallback) {
        this.loadCallback = adLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Closing the ad runs the activity's back navigation, as if the user had pressed back.
        this.loadCallback.activity.getOnBackPressedDispatcher().onBackPressed();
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
        // Once the ad is shown, the screen stops holding it.
        this.loadCallback.activity.interstitialAd = null;
    }
}
