/*
 * Uncaught-exception handler that logs the full stack trace, prefixed with the app's version name,
 * as a "crash_report" event and then ends the process.
 */
package com.quavador.aicover;

import android.content.Context;

import com.quavador.aicover.config2.EventLog;
import com.quavador.util.DeviceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter errors = new StringWriter();
        // printStackTrace also writes any chained causes, so the text covers the whole cause
        // chain.
        throwable.printStackTrace(new PrintWriter(errors, true));
        return errors.getBuffer().toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String cause = stackTraceToString(throwable);
        String versionName = DeviceUtil.getVersionName(context);
        String report = String.format("[versionName:%s] %s", versionName, cause);

        EventLog.logEvent(context, "crash_report", report);

        // Exits with status 2 without passing the throwable to any earlier default handler.
        System.exit(2);
    }
}
