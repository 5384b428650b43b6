/*
 * Wraps one call: logs its signature, runs it through joinPoint.proceed, then logs the signature
 * again with the elapsed milliseconds; aspectOf always returns the one shared instance.
 */
package com.cynovio.qomo.aop;

import android.os.SystemClock;
import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 *    desc   : Debug 日志切面。没有织入器，由 LoginActivity.start 手动调用：记录调用，再执行原方法
 */
public final class DebugLogAspect {

    private static final DebugLogAspect INSTANCE = new DebugLogAspect();

    public static DebugLogAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        String method = joinPoint.getSignature().toString();
        Log.d("DebugLog", "⇢ " + method);
        // elapsedRealtime keeps counting regardless of wall-clock changes, so the measured
        // duration is not skewed by a time adjustment.
        long startTime = SystemClock.elapsedRealtime();
        // If proceed throws, the exit line is not logged and the exception goes on to the caller.
        Object result = joinPoint.proceed();
        Log.d("DebugLog", "⇠ " + method + " [" + (SystemClock.elapsedRealtime() - startTime) + "ms]");
        return result;
    }
}
