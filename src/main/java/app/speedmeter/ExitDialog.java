package app.speedmeter;

/**
 * What the exit dialog's button listeners are handed along with the dialog.
 */
public interface ExitDialog {
}
