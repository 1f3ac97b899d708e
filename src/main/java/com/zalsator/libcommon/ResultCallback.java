/*
 * Single-method callback; params may be empty, since VoteManager passes none.
 */
package com.zalsator.libcommon;

public interface ResultCallback<T> {
    void onResult(T result, String... params);
}
