/*
 * Callbacks from a visitor list item. Three track its swipe layout reaching the end, finishing its
 * reset and springing back, and one reports a changed visitor together with an id.
 */
package com.cynovio.qomo.interfaces;

import com.cynovio.qomo.models.Customer;
import com.cynovio.qomo.models.Visitor;
import com.cynovio.qomo.ui.custom.VisitorItem;

public interface IVisitorItemListener {
    // 拉开的滑动布局到底了，准备复位
    void SwipeWrapperBegin(VisitorItem item);
    // 拉开的滑动布局，已经复位完成
    void SwipeWrapperEnd(VisitorItem item);
    // 滑动布局不拉动了，回弹
    void SwipeWrapperReturn(VisitorItem item);
    // 选择了不同的客户
    void VisitorChange(Visitor<Customer, String> visitor, String id);
}
