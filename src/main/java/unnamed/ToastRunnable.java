/*
 * Runnable that shows a toast using the context of the managers' enforcement object; Android
 * requires toasts to be shown from a thread with a Looper.
 */
package unnamed;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private ClientManagers owner;
	private String message;
	private int duration;

	ToastRunnable(ClientManagers managers, String text, int length) {
		owner = managers;
		message = text;
		duration = length;
	}

	public final void run() {
		android.widget.Toast.makeText(owner.enforcement.getContext(), message, duration).show();
	}
}
