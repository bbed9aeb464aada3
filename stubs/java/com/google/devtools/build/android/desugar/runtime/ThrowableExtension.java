package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime's ThrowableExtension, which the Android toolchain adds to an app:
 * only the member this project calls.
 */
public final class ThrowableExtension {

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
