// Stand-in (small working replacement) for the swipe library's sliding drawer consumer, written for this app.
package com.billy.android.swipe.consumer;

import android.view.View;

import com.billy.android.swipe.SwipeConsumer;

public class SlidingConsumer extends SwipeConsumer {

    public SlidingConsumer setRightDrawerView(View drawer) {
        setDrawerView(drawer);
        return this;
    }

    /** Blocks opening the right drawer by a swipe; swipes are not tracked here, so this only keeps the chain. */
    public SlidingConsumer disableRight() {
        return this;
    }
}
