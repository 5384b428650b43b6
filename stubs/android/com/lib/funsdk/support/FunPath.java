// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support;

import java.io.File;

/** Where pictures of the devices are kept (the app's files directory). */
public class FunPath {

    /** The cover picture of device devSn (it may not exist yet). */
    public static String getCaptureDefualtImage(String devSn) {
        return new File(new File(FunSupport.getInstance().getContext().getFilesDir(), "capture"),
                devSn + "_cover.png").getPath();
    }
}
