// Stand-in for xUtils 2's ResponseInfo: what a successful HttpUtils request hands to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
