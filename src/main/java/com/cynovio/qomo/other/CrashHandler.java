/*
 * Installs itself as the default uncaught-exception handler: each uncaught exception is logged
 * with its thread name and then passed to the handler that was installed before.
 */
package com.cynovio.qomo.other;

import android.app.Application;
import android.util.Log;

/**
 *    desc   : 本地异常捕捉：记录未捕获的异常，再交给原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mNextHandler;

    public static void register(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已注册过时沿用原来的下一个处理器，不重复包裹
        if (current instanceof CrashHandler) {
            // So the chain stays one level deep however often register runs, and each crash is
            // logged only once.
            current = ((CrashHandler) current).mNextHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    private CrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        mNextHandler = nextHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "未捕获的异常：" + thread.getName(), throwable);
        if (mNextHandler != null) {
            // Forwarding lets the previous handler do its usual crash handling; with none
            // installed, the exception is only logged.
            mNextHandler.uncaughtException(thread, throwable);
        }
    }
}
