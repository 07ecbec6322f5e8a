package com.zalsano.eftelingevents.network;

import java.util.Map;

/**
 * One request to the API server: its address, query parameters, method, headers and body.
 */
public class NetworkRequest {
    public enum Method { GET, POST }

    final String url;
    final Map<String, String> params;
    final Method method;
    final Map<String, String> headers;
    String data;

    public NetworkRequest(String url, Map<String, String> params, Method method, Map<String, String> headers) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.headers = headers;
    }

    public void setData(String data) {
        this.data = data;
    }
}
