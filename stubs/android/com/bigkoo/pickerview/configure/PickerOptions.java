// Stand-in (small working replacement) for the options-picker library, written for this app: what the builder collects for the picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener listener;
    public String title = "";
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int textSize = 18;
    public int dividerColor = 0xFFD5D5D5;
    public int option1;
    public int option2;
    public int outSideColor = 0x80000000;
    public boolean restoreItem;
    public float lineSpacingMultiplier = 1.6f;
}
