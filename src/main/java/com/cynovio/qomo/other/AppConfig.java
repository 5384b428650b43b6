package com.cynovio.qomo.other;

/**
 *    desc   : App 配置
 */
public final class AppConfig {

    /** Bugly 的应用 id */
    private static final String BUGLY_ID = "qomo";

    public static boolean isDebug() {
        return false;
    }

    public static String getBuglyId() {
        return BUGLY_ID;
    }
}
