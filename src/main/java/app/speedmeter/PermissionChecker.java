package app.speedmeter;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    public Context context;

    public PermissionChecker(Context context, Activity activity) {
        this.context = context;
    }

    public boolean hasLocationPermission() {
        // True only when both checks return 0; fine location alone is not enough.
        return ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }
}
