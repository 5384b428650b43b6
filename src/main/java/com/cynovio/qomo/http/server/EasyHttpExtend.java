/*
 * Static entry point that builds a PATCH request bound to the given lifecycle owner and also
 * tagged with that owner.
 */
package com.cynovio.qomo.http.server;

import androidx.lifecycle.LifecycleOwner;

/**
 * Patch请求扩展.
 */
public final class EasyHttpExtend {

    /**
     * 发起 Patch 请求
     */
    public static PatchRequest patch(LifecycleOwner owner) {
        return new PatchRequest(owner).tag(owner);
    }
}
