/*
 * Immutable entry for the applications page: a drawable id, a string id and an
 * ApplicationItemType, exposed as public final fields; the constructor's index argument is not
 * stored.
 */
package com.cynovio.qomo.other;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 *    desc   : 应用页的一个功能入口：图标、名称和类型
 */
public final class ApplicationItemModel {

    @DrawableRes
    public final int ImageRes;
    @StringRes
    public final int ShowText;
    public final ApplicationItemType Type;

    /**
     * index 是入口在分组里的位置，只用于阅读
     */
    public ApplicationItemModel(int index, @DrawableRes int imageRes, @StringRes int showText, ApplicationItemType type) {
        ImageRes = imageRes;
        ShowText = showText;
        Type = type;
    }
}
