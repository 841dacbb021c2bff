/*
 * Click handler that switches the main screen between portrait and landscape based on the
 * orientation it is currently showing, and realigns the alarm layout to match.
 */
package app.speedmeter;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;

import com.ixbedor.speedmeter.MainActivity;

public final class OrientationToggleListener
        implements View.OnClickListener {
    public final MainActivity activity;

    public OrientationToggleListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // The current configuration is read, not the last requested value. Any orientation that is
        // not portrait, including square or undefined, takes the else branch and requests
        // portrait.
        this.activity.orientationState = this.activity.getResources().getConfiguration().orientation;

        if (this.activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
            // The alarm layout sits to the right in landscape and is centered in portrait.
            this.activity.alarmLayout.setGravity(Gravity.RIGHT);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.activity.alarmLayout.setGravity(Gravity.CENTER);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
