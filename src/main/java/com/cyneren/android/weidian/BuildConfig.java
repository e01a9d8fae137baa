package com.cyneren.android.weidian;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
