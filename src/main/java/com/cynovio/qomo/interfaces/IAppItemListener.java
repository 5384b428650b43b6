/*
 * Callback invoked with the type of application item that was clicked.
 */
package com.cynovio.qomo.interfaces;

import com.cynovio.qomo.other.ApplicationItemType;

public interface IAppItemListener {
    void appClick(ApplicationItemType type);
}
