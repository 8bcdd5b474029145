/*
 * Holds one Android Context in a static field for any code to read.
 */
package com.nortevex.lib;

import android.content.Context;

/**
 * Nothing here sets or clears the field, so it stays null until other code assigns it.
 */
public class GlobalContext {
    public static Context context;
}
