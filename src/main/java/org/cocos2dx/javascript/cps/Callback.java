/*
 * Result handler for AsyncHttpHelper; its calls arrive on that helper's worker thread.
 */
package org.cocos2dx.javascript.cps;

/**
 * 网络请求回调，tag 为请求的 url（不含参数）
 */
public interface Callback {
    void onResponse(String tag, Object response);

    void onFailure(String tag, Throwable throwable);
}
