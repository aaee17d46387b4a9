/*
 * One animation step for SpinnerImageView: adds 30 degrees, wraps 360 to 0, redraws, and posts
 * itself again while the host is running.
 */
package app.ui.progress;

public class SpinnerRotator implements Runnable {

	public final SpinnerImageView host;

	public SpinnerRotator(SpinnerImageView host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.rotation += 30;
		float rot = host.rotation;
		host.rotation = rot < 360 ? rot : rot - 360;
		host.invalidate();
		if (host.running) {
			host.postDelayed(this, host.delay);
		}
	}
}
