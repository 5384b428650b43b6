// Stand-in (small working replacement) for the title-bar library's light style, written for this app:
// what the bar takes its look from (dark text on a light background).
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public class TitleBarLightStyle {

    /** The light style takes nothing from the context; subclasses may use their own. */
    public TitleBarLightStyle(Context context) {}

    public Drawable getBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    /** A plain left-pointing triangle. */
    public Drawable getBackIcon() {
        Path path = new Path();
        path.moveTo(1, 0);
        path.lineTo(0, 0.5f);
        path.lineTo(1, 1);
        path.close();
        ShapeDrawable icon = new ShapeDrawable(new PathShape(path, 1, 1));
        icon.getPaint().setColor(getTextColor());
        return icon;
    }

    public int getTextColor() {
        return 0xFF222222;
    }
}
