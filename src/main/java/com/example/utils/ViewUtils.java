/*
 * Looks up an id resource by name in the context's own package; getIdentifier returns 0 if none
 * exists.
 */
package com.example.utils;

import android.content.Context;

public class ViewUtils {

    public static int getViewId(Context context, String imageName) {
        int resId;
        resId = context.getResources().getIdentifier(imageName, "id", context.getPackageName());
        return resId;
    }
}
