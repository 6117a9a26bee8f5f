/*
 * A plain carrier of request settings with no checks or defaults of its own: values go in through
 * setters and come back out unchanged through getters.
 */
package com.calviza.madrid.network;

import com.android.volley.Request;

import java.io.Serializable;
import java.util.Map;

/**
 * What WebIntentService needs to build one Volley request. Fields left null fall back to Volley's
 * defaults there.
 */
public class RequestParams implements Serializable {

    /**
     * Holds one of Volley's Request.Method constants. Left unset it is 0, which Volley's
     * Request.Method treats as GET.
     */
    private int method;
    private String url;
    private String methodName;
    private String contentType;
    /**
     * The raw request body, kept beside contentType, which describes it.
     */
    private byte[] contentBody;
    private Map<String, String> headers;
    private Map<String, String> params;
    private Request.Priority priority;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it also change what this
     * object holds.
     */
    public byte[] getContentBody() {
        return contentBody;
    }

    public void setContentBody(byte[] contentBody) {
        this.contentBody = contentBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Request.Priority getPriority() {
        return priority;
    }
}
