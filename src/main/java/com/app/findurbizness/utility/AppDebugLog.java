package com.app.findurbizness.utility;

import android.util.Log;

/**
 * Console logging wrapper. Both flags default to false until set, so logs print before
 * ApplicationData has been initialized.
 */
public class AppDebugLog {

    private static boolean isProductionMode;
    private static boolean isFileLogMode;

    /**
     * Set true for production mode, which suppresses console logs
     */
    public static void setProductionMode(boolean mode) {
        // While true, every print method below returns without output.
        isProductionMode = mode;
    }

    /**
     * Stores the file log flag
     */
    public static void setFileLogMode(boolean mode) {
        // This flag is only stored; none of the methods below read it.
        isFileLogMode = mode;
    }

    /**
     * Print on Console
     *
     * @param message message to debug by developer
     */
    public static void print(String message) {
        // A null message is printed as the text "null" by the string concatenation.
        if (!isProductionMode) Log.d("AppDebug : ", " Debug :" + message);
    }

    /**
     * Print on Console
     *
     * @param message message to debug by developer
     */
    public static void printWarning(String message) {
        if (!isProductionMode) Log.w("AppDebug : ", " Warning Debug:" + message);
    }

    /**
     * Print on Console
     *
     * @param message message to debug by developer
     */
    public static void printError(String message) {
        if (!isProductionMode) Log.e("AppDebug : ", " Error Debug:" + message);
    }

    /**
     * Print on Console
     *
     * @param array message debug by developer
     */
    public static void printArray(Object[] array) {
        // Writes to System.out instead of Log, one line per element. A null array throws
        // NullPointerException, but only when not in production mode.
        if (!isProductionMode) for (Object i : array) System.out.println(i);
    }

}
