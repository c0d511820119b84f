package com.jw.pass2048;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
