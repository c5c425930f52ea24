// Stand-in for desugar's ThrowableExtension; the same class as a_2.
package com.google.a.a.a.a.a;

public class ThrowableExtension extends a_2 {
    public static void printStackTrace(Throwable throwable) {
        a(throwable);
    }
}
