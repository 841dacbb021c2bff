package app.speedmeter;

import android.app.PendingIntent;
import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.ixbedor.speedmeter.MainActivity;

import java.util.Objects;

public final class ResolvableResultListener
        implements c.c.b.b.n.d_2<Object> {
    public final MainActivity activity;

    public ResolvableResultListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void a(c.c.b.b.n.i<Object> task) {

        MainActivity mainActivity = this.activity;
        try {
            task.k(c.c.b.b.e.m.b_2.class);
        } catch (c.c.b.b.e.m.b_2 exception) {
            // Only a caught b_2 whose k.l equals 6 is acted on. Every other outcome of the task is
            // ignored.
            if (exception.k.l == 6) {

                try {
                    // A failed cast or send is swallowed here, but a null resolution throws out of
                    // this method.
                    c.c.b.b.e.m.h resolvableException = (c.c.b.b.e.m.h) exception;
                    Status status = resolvableException.k;

                    if (status.i()) {
                        PendingIntent resolution = status.n;
                        Objects.requireNonNull(resolution, "null reference");
                        // The result returns with request code 214, so the activity's result
                        // handling must use that number.
                        mainActivity.startIntentSenderForResult(resolution.getIntentSender(), 214, null, 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                }
            }
        }
    }
}
