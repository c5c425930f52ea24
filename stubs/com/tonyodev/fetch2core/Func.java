// Stands in for Fetch 2's Func callback.
package com.tonyodev.fetch2core;

public interface Func<T> {
    void call(T t);
}
