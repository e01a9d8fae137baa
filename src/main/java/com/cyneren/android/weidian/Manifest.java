/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.cyneren.android.weidian;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cyneren.android.weidian.permission.JPUSH_MESSAGE";
    }
}
