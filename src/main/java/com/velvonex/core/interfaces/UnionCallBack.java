/*
 * Generic result callback: onSuccess carries the typed result, onFailure a message.
 */
package com.velvonex.core.interfaces;

/**
 * 游戏传入的结果回调
 */
public interface UnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(String message);
}
