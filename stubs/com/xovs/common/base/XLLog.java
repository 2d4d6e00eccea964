/*
 * Stand-in for the maker's logging library (com.xovs.common.base), which can't be had here: only the
 * call the SDK makes, written to android.util.Log.
 */
package com.xovs.common.base;

import android.util.Log;

public final class XLLog {

    private XLLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
