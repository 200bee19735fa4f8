package com.dralevo.gx;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
