/*
 * Shows the current time as hours and minutes in the main screen's time text, then reposts itself
 * on the same handler, so one post starts a tick that keeps rescheduling itself.
 */
package app.speedmeter;

import android.os.Handler;

import com.ixbedor.speedmeter.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockTickRunnable
        implements Runnable {
    public final Handler handler;
    public final MainActivity activity;

    public ClockTickRunnable(MainActivity mainActivity, Handler handler) {
        this.activity = mainActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        // hh gives the 12-hour clock 01-12 with no AM/PM, so 13:05 shows as 01:05 and 12:05 as 12:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
        String time = simpleDateFormat.format(calendar.getTime());
        this.activity.timeText.setText(time);
        // Rescheduling on every run keeps the clock going about once a second; without it the text
        // would update only once.
        this.handler.postDelayed(this, 1000);
    }
}
