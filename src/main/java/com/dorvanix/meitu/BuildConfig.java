package com.dorvanix.meitu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
