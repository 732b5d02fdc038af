package com.talvinor.ikesoundboard;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
