package com.cynovio.qomo.other;

/**
 *    desc   : App 配置
 */
public final class AppConfig {

    /**
     * Bugly 的应用 id。这个构建没有 Bugly 账号，为 null 时 Bugly 只打一条日志、不启动，也就不向外上报
     */
    private static final String BUGLY_ID = null;

    public static boolean isDebug() {
        return false;
    }

    public static String getBuglyId() {
        return BUGLY_ID;
    }
}
