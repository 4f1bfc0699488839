/*
 * Shared, changeable text size and color values for the UI.
 */
package com.zenlalio.ttservice;

public class UiConstants {
    public static int textSize = 48;
    public static int textColor = 0xff33b5e5;
}
