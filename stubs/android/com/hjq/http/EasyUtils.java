// Stand-in (small working replacement) for EasyHttp's EasyUtils, written for this app.
package com.hjq.http;

import java.io.File;
import java.util.List;

public final class EasyUtils {

    /** True for a non-empty list holding only files. */
    public static boolean isFileList(List list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Object item : list) {
            if (!(item instanceof File)) {
                return false;
            }
        }
        return true;
    }
}
