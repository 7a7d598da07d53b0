package com.valdevia.global;

/**
 * Native result callback.
 */
public interface Callback<T> {
    void callback(T result);
}
