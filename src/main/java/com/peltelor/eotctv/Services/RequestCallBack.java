/*
 * Pairs two callbacks: one receives a response string on success, the other a failure message.
 */
package com.peltelor.eotctv.Services;

public interface RequestCallBack {

    void successCallback(String response);

    void failedCallback(String message);
}
