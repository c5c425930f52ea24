// Stands in for OkGo's Response (com.f.a.i.d_2): a() the body.
package com.f.a.i;

public class d_2<T> {
    private final T body;

    public d_2(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
