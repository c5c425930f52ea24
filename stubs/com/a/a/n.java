// Stands in for Volley's RequestQueue (com.a.a.n); the app only creates and keeps it.
package com.a.a;

public class n {
}
