package com.prinevik.saocalllog;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
