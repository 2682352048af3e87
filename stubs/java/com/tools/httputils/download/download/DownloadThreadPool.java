/*
 * Stand-in for the app's bundled "com.tools.httputils" download helper (no registry serves it):
 * holds the download executor (at most 3 downloads at once, the rest wait in order).
 */
package com.tools.httputils.download.download;

import com.tools.httputils.download.task.ExecutorWithListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

	public static final int MAX_POOL_SIZE = 3;

	private final ExecutorWithListener executor;

	public DownloadThreadPool() {
		executor = new ExecutorWithListener(MAX_POOL_SIZE, MAX_POOL_SIZE, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public ExecutorWithListener getExecutor() {
		return executor;
	}

	public void execute(Runnable runnable) {
		if (runnable != null) {
			executor.execute(runnable);
		}
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
