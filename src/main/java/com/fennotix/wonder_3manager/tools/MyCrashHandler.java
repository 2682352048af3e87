/*
 * Records uncaught exceptions, then passes them on. It formats the thread name and stack trace,
 * logs them, and writes a timestamped file on external storage. It then hands off to whichever
 * default handler existed when this object was constructed, so it should be constructed before it
 * is installed as the default. With no handler to pass to, it ends the process itself.
 */
package com.fennotix.wonder_3manager.tools;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序未捕获异常的处理：把堆栈写进 logcat 和 SD 卡上的 new_wonderManager/crash/ 下的日志文件，
 * 然后交给原来的默认处理器（系统的处理器会结束进程）。
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyCrashHandler";
	/** 创建时的默认处理器 */
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public MyCrashHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A MyCrashHandler that is already installed is not chained, so a second instance will not
		// call into another one. In that case the process is ended directly.
		defaultHandler = current instanceof MyCrashHandler ? null : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		String trace = sw.toString();
		Log.e(TAG, trace);
		// The file is written before delegating, because the default handler may end the process.
		saveToFile(trace);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no previous handler, the process is killed and the VM exits with status 1.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	private void saveToFile(String trace) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "new_wonderManager/crash");
			if (!dir.exists() && !dir.mkdirs())
				return;
			// The file name has one-second resolution, so two crashes in the same second overwrite
			// one file.
			String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
			FileWriter writer = new FileWriter(new File(dir, "crash_" + time + ".txt"));
			try {
				writer.write(trace);
			} finally {
				writer.close();
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot save crash log", e);
		}
	}
}
