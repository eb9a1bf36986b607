package com.quavivex.hmc.activity;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
