/*
 * Click handler that dismisses the given dialog and then finishes the given activity; the
 * ExitDialog argument is accepted but not stored.
 */
package app.speedmeter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class DismissDialogAndFinishListener
        implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;

    public DismissDialogAndFinishListener(ExitDialog exitDialog, Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
