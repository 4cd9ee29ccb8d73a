/*
 * Wraps java.util.Timer to call a TimerCallback with a stored state after dueTime milliseconds,
 * repeating every period when that is positive. The constructors and change both schedule through
 * go; change cancels the current underlying timer before rescheduling, and dispose cancels it.
 */
package fm.core;

import java.util.TimerTask;

public class Timer {

	private java.util.Timer timer;
	private TimerTask timerTask;
	private TimerCallback callback;
	private Object state;
	private int dueTime;
	private int period;
	
	public Timer(TimerCallback callback) {
		this(callback, null, -1, -1);
	}
	
	public Timer(TimerCallback callback, Object state, int dueTime, int period) {
		this.callback = callback;
		this.state = state;
		this.dueTime = dueTime;
		this.period = period;
		go();
	}
	
	public void change(int dueTime, int period) {
		if (timer != null)
			timer.cancel();
		this.dueTime = dueTime;
		this.period = period;
		go();
	}
	
	private void go() {
		// A negative dueTime schedules nothing, as with the one-argument constructor's -1.
		if (dueTime >= 0) {
			final Timer timer = this;
			timerTask = new TimerTask() {
				@Override
				public void run() {
					timer.callback.invoke(timer.state);
				}
			};
			this.timer = new java.util.Timer();
			// A period of zero or less gives a single run after the delay.
			if (period>0)
				this.timer.schedule(timerTask, dueTime, period);
			else
				this.timer.schedule(timerTask, dueTime);
		}
	}
	
	public void dispose() {
		if (timer != null)
			timer.cancel();
	}
}
