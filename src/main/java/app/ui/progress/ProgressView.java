/*
 * Lets the loading dialog pass a maximum and a current value to a determinate indicator.
 */
package app.ui.progress;

public interface ProgressView {

	void setMax(int max);

	void setProgress(int progress);
}
