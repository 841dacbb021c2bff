/*
 * Click handler that only hides the main screen's permission layout, without starting location
 * updates.
 */
package app.speedmeter;

import android.view.View;

import com.ixbedor.speedmeter.MainActivity;

public class HideBannerListener
        implements View.OnClickListener {
    public final MainActivity activity;

    public HideBannerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.permissionLayout.setVisibility(View.GONE);
    }
}
