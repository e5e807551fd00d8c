// Stand-in for the Kiip rewards SDK, which is not served: needs no set-up, and every moment and
// session ends in onFinished with no reward (a null Poptart).
package me.kiip.sdk;

public class Kiip {

	public interface Callback {
		void onFinished(Kiip kiip, Poptart poptart);

		void onFailed(Kiip kiip, Exception exception);
	}

	private static final Kiip INSTANCE = new Kiip();

	public static Kiip getInstance() {
		return INSTANCE;
	}

	public void saveMoment(String momentId, Callback callback) {
		// Calls back at once on the calling thread, unlike the real SDK, which calls back after a
		// network request.
		callback.onFinished(this, null);
	}

	public void startSession(Callback callback) {
		callback.onFinished(this, null);
	}

	public void endSession(Callback callback) {
		callback.onFinished(this, null);
	}
}
