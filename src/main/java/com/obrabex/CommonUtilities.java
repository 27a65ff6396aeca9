package com.obrabex;

import android.content.Context;
import android.content.Intent;

/**
 * Shared GCM constants and helpers.
 */
public final class CommonUtilities {
 
    /**
     * Base URL of the server.
     */
    static final String SERVER_URL = "";
 
    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "83799595002";
 
    /**
     * Tag used on log messages.
     */
    public static final String TAG = "ObraBex GCM";
 
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.obrabex.DISPLAY_MESSAGE";
 
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // The action and extra name here must match what the receiving screen registers for and
        // reads, or the broadcast is never delivered or arrives with no message.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
