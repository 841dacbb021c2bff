/*
 * Click handler that only dismisses the given dialog; the ExitDialog argument is accepted but not
 * kept.
 */
package app.speedmeter;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener
        implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(ExitDialog exitDialog, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
