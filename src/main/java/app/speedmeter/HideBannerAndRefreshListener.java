/*
 * Click handler that hides the main screen's permission layout and then asks the activity to start
 * location updates.
 */
package app.speedmeter;

import android.view.View;

import com.ixbedor.speedmeter.MainActivity;

public class HideBannerAndRefreshListener implements View.OnClickListener {
    public final MainActivity activity;

    public HideBannerAndRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.permissionLayout.setVisibility(View.GONE);
        this.activity.startLocationUpdates();
    }
}
