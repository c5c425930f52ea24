// Stand-in for desugar's ThrowableExtension under its short name: prints the stack trace.
package com.google.a.a.a.a.a;

public class a_2 {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
