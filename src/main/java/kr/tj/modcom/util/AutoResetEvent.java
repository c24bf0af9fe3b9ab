package kr.tj.modcom.util;

/**
 * A signal that releases one waiter and then resets itself.
 */
public class AutoResetEvent {
	private boolean _signaled;

	public AutoResetEvent(boolean mSignaled) {
		_signaled = mSignaled;
	}

	public synchronized void set() {
		_signaled = true;
		notify();
	}

	/**
	 * Waits up to mTimeout ms for set. Returns true when signalled, and resets the signal; false on
	 * timeout.
	 */
	public synchronized boolean waitOne(long mTimeout) throws InterruptedException {
		long end = System.currentTimeMillis() + mTimeout;
		while (!_signaled) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		_signaled = false;
		return true;
	}
}
