/*
 * Click handler that toggles the main screen between normal and vertically mirrored display of its
 * speed, unit, limit, GPS status, top speed and time texts. The activity's hudState field is the
 * shared flag that picks the branch, and the HUD label and icon show which mode is active.
 */
package app.speedmeter;

import android.view.View;

import com.ixbedor.speedmeter.MainActivity;

public class FlipViewListener
        implements View.OnClickListener {
    public final MainActivity activity;

    public FlipViewListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * hudState 0 means upright and 1 means flipped. Each click flips the listed views vertically
     * and swaps the HUD label for the icon.
     */
    @Override
    public void onClick(View view) {
        // Any value other than 0 takes the else branch, which restores the upright views and
        // resets hudState to 0.
        if (this.activity.hudState == 0) {
            // A scaleY of -1 mirrors each view about its pivot, which is its center by default.
            // Only the drawing is turned upside down, so the layout size and position stay as they
            // were.
            this.activity.speedUnitText.setScaleY(-1.0f);
            this.activity.gpsStatusText.setScaleY(-1.0f);
            this.activity.limitText.setScaleY(-1.0f);
            this.activity.limitUnitText.setScaleY(-1.0f);
            this.activity.speedText.setScaleY(-1.0f);
            this.activity.topSpeedText.setScaleY(-1.0f);
            this.activity.topSpeedAltText.setScaleY(-1.0f);
            this.activity.timeText.setScaleY(-1.0f);
            this.activity.hudText.setVisibility(View.GONE);
            this.activity.hudIcon.setVisibility(View.VISIBLE);
            // Recording the new state after the views change keeps the next click's branch matched
            // to what is on screen.
            this.activity.hudState = 1;
        } else {
            this.activity.speedUnitText.setScaleY(1.0f);
            this.activity.gpsStatusText.setScaleY(1.0f);
            this.activity.limitText.setScaleY(1.0f);
            this.activity.limitUnitText.setScaleY(1.0f);
            this.activity.speedText.setScaleY(1.0f);
            this.activity.topSpeedText.setScaleY(1.0f);
            this.activity.topSpeedAltText.setScaleY(1.0f);
            this.activity.timeText.setScaleY(1.0f);
            this.activity.hudText.setVisibility(View.VISIBLE);
            this.activity.hudIcon.setVisibility(View.GONE);
            this.activity.hudState = 0;
        }
    }
}
