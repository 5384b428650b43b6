/*
 * Single callback with no arguments asking the listener to show an item.
 */
package com.cynovio.qomo.interfaces;

public interface IProfileHolderListener {
    void showItem();
}
