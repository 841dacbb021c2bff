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
        MainActivity mainActivity = this.activity;
        mainActivity.orientationState = mainActivity.getResources().getConfiguration().orientation;

        // Orientation 1 is portrait. In that case the alarm row is right-aligned and the screen
        // locked to landscape; otherwise it is centered and locked to portrait.
        if (mainActivity.orientationState == 1) {
            mainActivity.alarmLayout.setGravity(5);
            mainActivity.setRequestedOrientation(0);
        } else {
            mainActivity.alarmLayout.setGravity(17);
            mainActivity.setRequestedOrientation(1);
        }
    }
}
