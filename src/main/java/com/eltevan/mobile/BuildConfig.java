package com.eltevan.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
