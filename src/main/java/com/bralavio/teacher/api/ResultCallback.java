/*
 * Callback that receives an asynchronous result as an integer error code plus an arbitrary object.
 */
package com.bralavio.teacher.api;

public interface ResultCallback {
    void onResult(int error,Object obj);
}
