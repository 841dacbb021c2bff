package app.speedmeter;

import androidx.activity.ComponentActivity;

import com.ixbedor.speedmeter.SettingsActivity;

public class InterstitialCallback
        extends c.c.b.b.a.k {
    public final AdLoadCallback loadCallback;

    public InterstitialCallback(AdLoadCallback adLoadCallback) {
        this.loadCallback = adLoadCallback;
    }

    @Override
    public void a() {
        ComponentActivity componentActivity = this.loadCallback.activity;
        int defaultValue = SettingsActivity.DEFAULT_VALUE;
        componentActivity.o.a();
    }

    /**
     * Errors passed to b are ignored, and interstitialAd keeps its value.
     */
    @Override
    public void b(c.c.b.b.a.a_2 error) {
    }

    @Override
    public void c() {
        // Clears the settings activity's reference, so this ad can no longer be reached through
        // it.
        this.loadCallback.activity.interstitialAd = null;
    }
}
