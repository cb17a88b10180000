/*
 * Returns a drawable tinted with a colour resource, without changing the drawable it was given.
 */
package com.bradavia.jpys.utils.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtil {

    /**给图标着色（颜色资源）*/
    public static Drawable tintDrawable(Drawable drawable, int colorRes, Context context) {
        // mutate gives the wrapped drawable its own state, so the tint does not spread to other
        // places that share the same drawable resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }
}
