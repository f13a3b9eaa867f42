/*
 * Takes one zfy event to carry out; DefaultZfyExecute routes it to an adapter.
 */
package com.jaltatix.manager.zfyadapter;

public interface ZfyExecute {
    void handle(ZfyActiveSystemEventEnum event);
}
