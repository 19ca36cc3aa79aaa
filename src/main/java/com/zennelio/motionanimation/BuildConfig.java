package com.zennelio.motionanimation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
