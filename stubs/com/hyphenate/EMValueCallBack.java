// Stand-in for the Hyphenate chat SDK: the callback of an asynchronous SDK operation that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
