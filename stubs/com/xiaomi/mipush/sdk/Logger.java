// Stand-in for the Xiaomi push SDK's logger (com.xiaomi.mipush.sdk.Logger): each call that the push
// stand-in gets is printed as a "[mipush] ..." line, and appended to the push log file
// (files/mipush.log) until disablePushFileLog turns the file log off.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	private static volatile boolean fileLog = true;

	public static void disablePushFileLog(Context context) {
		log(context, "disablePushFileLog");
		fileLog = false;
	}

	static void log(Context context, String line) {
		System.out.println("[mipush] " + line);
		if (!fileLog) {
			return;
		}
		File file = new File(context.getApplicationContext().getFilesDir(), "mipush.log");
		try (FileWriter w = new FileWriter(file, true)) {
			w.write(System.currentTimeMillis() + " " + line + "\n");
		} catch (IOException ignored) {
			// a log line that cannot be written is dropped, like the SDK's file log
		}
	}
}
