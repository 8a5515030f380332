/*
 * Sends debug messages to android.util.Log, turning a null message into "null".
 */
package com.milk.utils;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
}
