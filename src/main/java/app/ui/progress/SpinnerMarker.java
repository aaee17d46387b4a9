package app.ui.progress;

/*
 * Marks the spinning indicator view of the loading dialog.
 */
public interface SpinnerMarker {

}
