/*
 * Keeps one instance per process that, on start, turns the restart class into an "am start --user
 * 0 package/class" shell command and passes it once to the native startMonitor from the "monitor"
 * library. getInstance creates the instance lazily, and start checks the inputs and the started
 * flag before the native call.
 */
package com.quavador.common.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class DaemonMoniter {
    /**
     * volatile is what lets double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DaemonMoniter instance = null;
    private Context context;
    private Class restartClass;
    private boolean started;

    private DaemonMoniter(Context context, Class restartClass) {
        this.context = context;
        this.restartClass = restartClass;
        this.started = false;
    }

    static {
        // A load failure is only logged, so the class still initializes, but startMonitor then has
        // no native implementation behind it.
        try {
            System.loadLibrary("monitor");
        } catch (UnsatisfiedLinkError e) {
            Log.e("DaemonMoniter", "load monitor lib error: " + e.getMessage());
        }
    }

    /**
     * get DaemonMoniter instance
     * 使用单例模式,保证每个进程中只有一个DaemonMoniter
     *
     * @param context
     * @param restartClass
     * @return moniter instance
     */
    public static DaemonMoniter getInstance(Context context,
                                            Class restartClass) {

        // Once the instance exists, later arguments are ignored and the first caller's context and
        // class are kept.
        if (instance == null) {
            synchronized (DaemonMoniter.class) {
                if (instance == null) {
                    instance = new DaemonMoniter(context, restartClass);
                }
            }
        }
        return instance;
    }

    /**
     * 启动监控守护进程
     */
    private void launchMonitor() {
        if (context == null || restartClass == null) {
            Log.e("DaemonMoniter", "context or restart class is null.");
            return;
        }
        if (!started) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                String packageName = pi.packageName;
                // For package com.example.app and class com.example.app.MainActivity the command
                // becomes "am start --user 0 com.example.app/com.example.app.MainActivity".
                String className = restartClass.getName();
                if (TextUtils.isEmpty(packageName)
                        || TextUtils.isEmpty(className)) {
                    Log.e("DaemonMoniter", "package or class name is null.");
                    return;
                }
                // am start --user 0 package/class
                String cmd = String.format("am start --user 0 %s/%s",
                        packageName, className);
                // The flag is set before the native call, so later start() calls do nothing even
                // if startMonitor throws.
                started = true;
                startMonitor(cmd);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * start
     */
    public void start() {
        launchMonitor();
    }

    /**
     * start monitor jni function
     *
     * @param cmdStr
     */
    private native void startMonitor(String cmdStr);

}
