/*
 * Turns an uncaught exception into a crash report, sends it through Analystics.Send under the
 * "Exception" event, then ends the process. uncaughtException picks the action and label from
 * whether the throwable has a message and a stack trace. crashInfo builds the report body from the
 * crash time, the thread and the printed stack traces.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.analysis.Analystics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GMGUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Returns an empty buffer when either argument is null, so callers still get a usable body.
	 */
	private StringBuffer crashInfo(Thread thread, Throwable ex) {
		if (thread == null || ex == null) {
			return new StringBuffer();
		}

		StringBuffer sb = new StringBuffer();
		// crash time
		long timestamp = System.currentTimeMillis();
		// The header line has the form time:millis, with the time as year, month, day, hour,
		// minute and second joined by dashes.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
		sb.append(time + ":").append(timestamp).append("\n");
		// crashing thread
		sb.append("problem at thread:").append(thread.getName() + ",its ID:" + thread.getId() + "\n");
		// stack traces of the exception and all its causes
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is also printed on its own after the top-level trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
		return sb;
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
			if (ex != null) {
				// Without a message the action becomes "NoMessage" and the full report is still
				// sent; with one, the message is the action.
				if (ex.getMessage() == null) {
					Analystics.Send("Exception", "NoMessage", crashInfo(thread,ex).toString());
				} else {
					if(ex.getStackTrace() == null){
						Analystics.Send("Exception", ex.getMessage(), "NoStack");
					}else{
						Analystics.Send("Exception", ex.getMessage(), crashInfo(thread, ex).toString());
					}
				}
				// Writes the report out, then exits, so no other handler runs; a null throwable
				// sends nothing and does not exit.
				LogCache.flush();
				System.exit(0);
			}
	}

}
