/*
 * Reports whether the app holds both fine and coarse location permission, checking through
 * ContextCompat against the context given at construction. The activity argument is accepted but
 * not stored.
 */
package app.speedmeter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    public Context context;

    public PermissionChecker(Context context, Activity activity) {
        this.context = context;
    }

    public boolean hasLocationPermission() {
        // True only when both are granted; fine location alone is not enough.
        return ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }
}
