/*
 * Public static wrappers that each forward to one private native method and return its result
 * unchanged. The class does not load a native library itself, so calls throw UnsatisfiedLinkError
 * unless that library was loaded earlier.
 */
package com.cydavo.app.utils;

import android.content.Context;

/**
 * Native methods.
 */
public class ShNative {

    public static void initAppNative(Context context) {
        a(context);
    }

    public static void initPushNative(Context context) {
        b(context);
    }

    public static String getNativeString(String key) {
        return f(key);
    }

    public static String getNativeStringAlt(String key) {
        return g(key);
    }

    public static String getNativeKey() {
        return j();
    }

    public static String getNativeKeyAlt() {
        return k();
    }

    /**
     * Bound by JNI to native functions named after this class and method, so renaming either
     * breaks the link unless the library registers them explicitly.
     */
    private static native void a(Context context);

    private static native void b(Context context);

    private static native String f(String key);

    private static native String g(String key);

    private static native String j();

    private static native String k();

}
