package com.evrovan.bluetooth.util;

import android.content.Context;

/**
 * Looks up the app's string resources by name.
 */
public class ResourceStrings {
    /**
     * The string resource of that name in the app's package, or null where there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
