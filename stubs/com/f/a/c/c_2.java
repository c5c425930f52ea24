// Stands in for OkGo's StringCallback (com.f.a.c.c_2): a(response) on success, b(response) on error.
package com.f.a.c;

import com.f.a.i.d_2;

public abstract class c_2<T> {
    public abstract void a(d_2<T> response);

    public void b(d_2<T> response) {
    }
}
