/*
 * Default methods that hand text or a string resource id straight to ToastUtils.show, so any
 * implementer can toast without code of its own.
 */
package com.cynovio.qomo.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/**
 *    desc   : 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }
}
