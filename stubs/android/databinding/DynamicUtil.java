/*
 * Stand-in for the data-binding runtime's DynamicUtil, which the served library 1.3.1 lacks: the
 * helpers that generated bindings call.
 */
package android.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DynamicUtil {
    public static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }
}
