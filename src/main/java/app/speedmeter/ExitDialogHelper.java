package app.speedmeter;

/**
 * The ExitDialog that MainActivity.onBackPressed hands to the exit dialog's button listeners.
 */
public class ExitDialogHelper implements ExitDialog {
}
