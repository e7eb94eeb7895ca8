package com.peltelor.eotctv.Services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.peltelor.eotctv.App;

import java.util.ArrayList;

import kotlin.Pair;

/**
 * Sends one request on App's queue and hands the body or the failure to the callback.
 */
public class RequestServices {
    private ArrayList<Pair<String, String>> datas;
    private String url;

    public RequestServices(ArrayList<Pair<String, String>> datas, String url) {
        this.datas = datas;
        this.url = url;
    }

    public void sendGetRequest(final RequestCallBack callBack) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.successCallback(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors such as a 404 carry no message; their class name is passed instead.
                callBack.failedCallback(error.getMessage() != null ? error.getMessage() : error.toString());
            }
        });
        App.getInstance().getRequestQueue().add(request);
    }
}
