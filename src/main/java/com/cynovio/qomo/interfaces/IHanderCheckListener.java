/*
 * Callback that receives a local store tour handler item when it is checked.
 */
package com.cynovio.qomo.interfaces;

import com.cynovio.qomo.ui.activity.app.LocalStoreTourHandlerItem;

public interface IHanderCheckListener{
     void Cheched(LocalStoreTourHandlerItem item);
}
