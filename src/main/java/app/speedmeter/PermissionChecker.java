package app.speedmeter;

import android.app.Activity;
import android.content.Context;

public class PermissionChecker {
    public Context context;

    public PermissionChecker(Context context, Activity activity) {
        this.context = context;
    }

    public boolean hasLocationPermission() {
        // True only when both checks return 0; fine location alone is not enough.
        return b.h.c.a_2.a(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0 && b.h.c.a_2.a(this.context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }
}
