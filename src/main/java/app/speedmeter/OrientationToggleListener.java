package app.speedmeter;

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
        this.activity.orientationState = this.activity.getResources().getConfiguration().orientation;

        // Orientation 1 is portrait. In that case the alarm row is right-aligned and the screen
        // locked to landscape; otherwise it is centered and locked to portrait.
        if (this.activity.orientationState == 1) {
            this.activity.alarmLayout.setGravity(5);
            this.activity.setRequestedOrientation(0);
        } else {
            this.activity.alarmLayout.setGravity(17);
            this.activity.setRequestedOrientation(1);
        }
    }
}
