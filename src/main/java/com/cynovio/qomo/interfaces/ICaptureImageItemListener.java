/*
 * Callbacks for a capture image item being clicked or deleted, each receiving that item.
 */
package com.cynovio.qomo.interfaces;

import com.cynovio.qomo.ui.custom.CaptureImageItem;

public interface ICaptureImageItemListener {
    void CaptureImageClick(CaptureImageItem item);
    void CaptureImageItemDelete(CaptureImageItem item);
}
