/*
 * Stores one Context in a static field; each setContext call overwrites it for every caller.
 */
package com.bradero.lib;

import android.content.Context;

/**
 * Keeps the context for the engine's bitmap work.
 */
public class GF2Bitmap {
    private static Context context;

    public static void setContext(Context newContext) {
        context = newContext;
    }
}
