package cn.evlelio.buttonshop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
