/*
 * Runs ActionTasks with bounded parallelism. enqueue wraps each task's callback so that any result
 * or error schedules a drain on the main looper, then adds the task to the pending queue.
 * drainQueue, under the queue's lock, drops running tasks that have a non-zero result code, starts
 * the ones whose isPending is false, and moves tasks from pending to running until maxParallel is
 * reached. Pausing stops draining until the queue is resumed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {

	public String logTag;

	public Queue<ActionTask> pending = new LinkedBlockingQueue<ActionTask>();
	public List<ActionTask> running;
	public int maxParallel = 1;
	public boolean paused;
	public String tag;

	public TaskQueue(String tag, int max) {
		this.logTag = tag;
		// Values below 1, including 0 and negatives, become 1.
		maxParallel = max <= 1 ? 1 : max;
		running = new ArrayList<ActionTask>();
	}

	public void setPaused(boolean isPaused) {
		paused = isPaused;
		if (!paused) {
			scheduleDrain();
		}
	}

	public void onTaskAdded(ActionTask task) {
		scheduleDrain();
	}

	public List<ActionTask> getRunning() {
		return running;
	}

	public final void drainQueue() {
		if (paused){
			return;
		}

		boolean found = false;
		boolean removed = false;
		String log = "";
		if (tag != null){
			log = "[" + tag + "] ";
		}

		synchronized (this) {

			// drop finished tasks, start the ones not started yet
			for (int i = 0; i < running.size(); i++) {
				ActionTask t = running.get(i);
				// A non-zero result code marks a finished task; i-- keeps the loop from skipping
				// the element that shifts into slot i.
				if (t.getResultCode() != 0) {
					running.remove(i--);
					removed = true;
				} else if (!t.isPending()) {
					t.startTask();
				}
			}

			// Fills free slots: with maxParallel 3 and 1 running, up to two tasks are polled.
			// Tasks moved in here are started only by the recursive drain's first loop, and the
			// recursion stops once no task was moved.
			for (int i = running.size(); i < maxParallel;) {
				ActionTask t = pending.poll();
				if (t == null) {
					if (removed) {
						DebugLog.logAppend(logTag, log + "size = " + pending.size() + ", parallel = " + running.size() + "/" + maxParallel);
					}
					break;
				} else {
					running.add(t);
					DebugLog.logAppend(logTag, log + "size = " + pending.size() + ", parallel = " + running.size() + "/" + maxParallel + ", action = " + t.getActionContext().getAction() + ", msTimeout = " + t.getTimeout());
					found = true;
					i = running.size();
				}
			}
			if (found){
				drainQueue();
			}
		}
	}

    public boolean enqueue(ActionTask task) {
		final ActionCallback2 cb = task.getCallback();
		// drain for next
		task.setCallback(new ActionCallback2() {

			@Override
			public void onResult(ActionContext ctx, ActionResponse resData, int resultCode) {
				synchronized (this) {
					if (cb != null){
						cb.onResult(ctx, resData, resultCode);
					}
				}
				// onFinished alone does not schedule a drain; only onResult and onError trigger
				// another pass.
				scheduleDrain();
			}

			@Override
			public void onFinished(ActionContext ctx) {
				synchronized (this) {
					if (cb != null){
						cb.onFinished(ctx);
					}
				}
			}

			@Override
			public void onError(ActionContext ctx, Throwable e) {
				synchronized (this) {
					if (cb != null){
						cb.onError(ctx, e);
					}
				}
				scheduleDrain();
			}
		});

		boolean ret = pending.offer(task);
		synchronized (this) {
			String log = "";
			if (tag != null){
				log = "[" + tag + "] ";
			}
			DebugLog.logAppend(logTag, log + "size = " + pending.size() + ", action = " + task.getActionContext().getAction());
		}
		onTaskAdded(task);
		return ret;
	}

	public void scheduleDrain() {
		// Posting to the main looper runs each drain on the main thread after the current call
		// returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (TaskQueue.this) {
					drainQueue();
				}
			}
		});
	}
}
