// Stands in for Volley's VolleyLog (com.a.a.u): b is its DEBUG flag.
package com.a.a;

public class u {
    public static boolean b;
}
