package com.bralavio.teacher.adapter.callback;

/**
 * Reports a result from a list row: a result code and the row's item.
 */
public interface ItemResultCallback {
    void onResult(int code, Object item);
}
