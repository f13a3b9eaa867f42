/*
 * Async request callback: data on success, an error text otherwise.
 */
package com.jaltatix.api;

public interface ActionCallbackListener<T> {

    void onSuccess(T data);

    void onFailure(String errorEvent);
}
