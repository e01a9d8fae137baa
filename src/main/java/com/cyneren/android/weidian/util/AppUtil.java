/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.cyneren.android.weidian.util;

public class AppUtil {
}
