// Stand-in (small working replacement) for the swipe library's wrapper, written for this app: a frame that
// takes the wrapped view's place and holds it together with the consumers' drawer views.
package com.billy.android.swipe;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SmartSwipeWrapper extends FrameLayout {

    private final List<SwipeConsumer> mConsumers = new ArrayList<>();

    public SmartSwipeWrapper(Context context) {
        super(context);
    }

    public <C extends SwipeConsumer> C addConsumer(C consumer) {
        mConsumers.add(consumer);
        consumer.attachToWrapper(this);
        return consumer;
    }

    public List<SwipeConsumer> getAllConsumers() {
        return mConsumers;
    }
}
