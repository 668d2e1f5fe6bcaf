/*
 * Wraps android.util.Log and System.out behind one static switch, openLog, under the tag "Unity".
 * Every output method stays silent until initLog finds a marker file or openLogging is called.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.account.Tools;

import java.io.File;
import java.util.Arrays;

public class Logger {

	private static final String TAG = "Unity";
	
	/**
	 * Starts false; the only code here that sets it back to false is the failure branch in
	 * initLog.
	 */
	private static boolean openLog = false;
	
	public static void d(String msg){
		if( openLog)
		    Log.d(TAG, msg);
	}
	
	public static void e(String msg){
		if( openLog)
		    Log.e(TAG, msg);
	}
	
	public static void i(String msg){
		if( openLog)
		    Log.i(TAG, msg);
	}
	
	public static void initLog(Context con) {

		try {
			String markerPath;
			// The marker is looked for on external storage when Tools.hasSdCard reports a card,
			// otherwise under /data/data; any exception leaves logging off.
			if (Tools.hasSdCard(con)) {
				markerPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + ".aa" + "/aa/aa/aaa.txt";
			} else {
				markerPath = "/data/data/" + ".aa" + "/aa/aa/aaa.txt";
			}
			File file = new File(markerPath);
			if (file.exists()) {
				openLog = true;
			}
		} catch (Exception e) {
			openLog = false;
		}

	}

	public static void openLogging() {
		openLog = true;
	}
	
	public static void printStackTrace(Exception exception){
		if(exception != null && exception.getStackTrace() != null) {
			if( openLog) {
				// With logging on, an exception without a message is dropped entirely; with
				// logging off, its trace still goes to standard error.
				if( exception.getMessage() == null)
					return;
				d( exception.getMessage());
				d( Arrays.toString(exception.getStackTrace()));
			}
			exception.printStackTrace();
		}
	}

	public static void println(String msg){
		if( openLog)
			System.out.println( msg);
	}
	
	public static void v(String msg){
		if( openLog)
		    Log.v(TAG, msg);
	}
	
	public static void w(String msg){
		if( openLog)
		    Log.w(TAG, msg);
	}
}
