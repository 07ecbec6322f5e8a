package com.zalsano.eftelingevents.network;

/**
 * The status code and body of a server answer.
 */
public class NetworkResponse {
    private final int responseCode;
    private final String body;

    NetworkResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String readResponse() {
        return body;
    }
}
