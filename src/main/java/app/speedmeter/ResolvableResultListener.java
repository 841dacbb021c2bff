/*
 * Handles the result of a location settings check for the main screen. When the settings need a
 * change the user can make, it launches the system resolution dialog through
 * startIntentSenderForResult. The outcome then returns to the activity's onActivityResult under
 * request code 214.
 */
package app.speedmeter;

import android.app.PendingIntent;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixbedor.speedmeter.MainActivity;

import java.util.Objects;

public final class ResolvableResultListener
        implements OnCompleteListener<LocationSettingsResponse> {
    public final MainActivity activity;

    public ResolvableResultListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(Task<LocationSettingsResponse> task) {
        try {
            // getResult rethrows a task failure that is an ApiException; a successful task simply
            // returns and nothing more happens.
            task.getResult(ApiException.class);
        } catch (ApiException exception) {
            // Only a caught ApiException whose status code is RESOLUTION_REQUIRED is acted on.
            // Every other outcome of the task is ignored.
            if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {

                try {
                    // The cast throws ClassCastException for a plain ApiException, which is caught
                    // below and ignored.
                    ResolvableApiException resolvableException = (ResolvableApiException) exception;
                    Status status = resolvableException.getStatus();

                    if (status.hasResolution()) {
                        PendingIntent resolution = status.getResolution();
                        Objects.requireNonNull(resolution, "null reference");
                        // The null and zeros mean no fill-in intent and no flag changes. A
                        // SendIntentException from a failed launch is swallowed, leaving the
                        // settings unchanged.
                        this.activity.startIntentSenderForResult(resolution.getIntentSender(), 214, null, 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                }
            }
        }
    }
}
