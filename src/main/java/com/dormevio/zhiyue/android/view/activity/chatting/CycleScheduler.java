package com.dormevio.zhiyue.android.view.activity.chatting;

/**
 * Runs a task on its own thread after a delay, and, when cycling, again and again until cancelled.
 */
public class CycleScheduler {
	public interface Runnable {
		void run(Object context);
	}

	final boolean cycle;
	volatile boolean runing = false;
	volatile boolean canceled = false;

	public CycleScheduler(boolean cycle) {
		this.cycle = cycle;
	}

	public void schedule(final Runnable runnable, final long delay, final Object context) {
		// Set before the thread starts, so isRuning is already true when schedule returns.
		runing = true;
		new Thread(new java.lang.Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					// Cancel is seen only between runs: a cancel during the delay means no run at
					// all, and a cycling task runs back to back with no pause.
					while (!canceled) {
						runnable.run(context);
						if (!cycle) {
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					runing = false;
				}
			}
		}).start();
	}

	/**
	 * True while its thread lives, cancelled or not.
	 */
	public boolean isRuning() {
		return runing;
	}

	/**
	 * True while more runs are to come: running and not cancelled.
	 */
	public boolean isScheduled() {
		return runing && !canceled;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void cancel() {
		canceled = true;
	}
}
