/*
 * Resolves a theme attribute to the raw int in TypedValue.data, following references because
 * resolveRefs is true.
 */
package nz.co.ralralin.tlp.mobile.toby.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ColorUtil {

    /**
     * If the theme lacks the attribute, resolveAttribute fills nothing and the result is 0; data
     * is a colour only when the attribute resolves to one.
     */
    public static int getColorIntFromStyle(Context context, int styleResId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(styleResId, typedValue, true);
        return typedValue.data;
    }
}
