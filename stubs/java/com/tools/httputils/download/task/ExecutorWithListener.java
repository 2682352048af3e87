/*
 * Stand-in for the app's bundled "com.tools.httputils" download helper (no registry serves it):
 * the download thread pool; tells its listeners on the main thread when no task is left.
 */
package com.tools.httputils.download.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorWithListener extends ThreadPoolExecutor {

	/** 所有任务都结束（队列空且没有在跑的） */
	public interface OnAllTaskEndListener {
		void onAllTaskEnd();
	}

	private final List<OnAllTaskEndListener> listeners = new CopyOnWriteArrayList<OnAllTaskEndListener>();
	private final AtomicInteger pending = new AtomicInteger();
	private final Handler main = new Handler(Looper.getMainLooper());

	public ExecutorWithListener(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	public void execute(Runnable command) {
		pending.incrementAndGet();
		try {
			super.execute(command);
		} catch (RuntimeException e) {
			pending.decrementAndGet();
			throw e;
		}
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		if (pending.decrementAndGet() == 0) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (pending.get() != 0) {
						return;
					}
					for (OnAllTaskEndListener l : listeners) {
						l.onAllTaskEnd();
					}
				}
			});
		}
	}

	public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
		listeners.remove(listener);
	}
}
