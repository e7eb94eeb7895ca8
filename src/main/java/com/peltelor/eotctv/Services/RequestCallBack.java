package com.peltelor.eotctv.Services;

public interface RequestCallBack {

    void successCallback(String response);

    /**
     * The failure callback receives a string named request, not an error message.
     */
    void failedCallback(String request);
}
