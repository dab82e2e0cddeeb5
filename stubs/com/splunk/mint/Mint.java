// Stand-in for the crash-report service's Mint, which no registry here serves: it logs the exception.
package com.splunk.mint;

import android.util.Log;

public class Mint {
    public static void logException(Exception exception) {
        Log.e("Mint", "logException", exception);
    }
}
