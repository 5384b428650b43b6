// Stand-in (small working replacement) for the widget library's pattern-filtered edit text, written for
// this app: the app sets no pattern, so it is a plain edit text.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
