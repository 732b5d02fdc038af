// Stand-in for the BugSense crash-report library, which no registry serves: it sends nothing to a
// service and writes each report to the device log instead.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class BugSenseHandler {

    private static final String TAG = "BugSenseHandler";

    /**
     * apiKey is ignored here, whereas BugSense uses it to tie reports to an account.
     */
    public static void setup(Context context, String apiKey) {
        Log.i(TAG, "Crash reports for " + context.getPackageName() + " go to the device log");
    }

    public static void log(String name, Map<String, String> extraData, Exception exception) {
        Log.e(TAG, name + (extraData == null ? "" : " " + extraData), exception);
    }
}
