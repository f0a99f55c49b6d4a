/*
 * Serves as the base for requests. The constructor fills one shared Request.Builder with the url,
 * tag and headers, and subclasses supply the body and turn it into the finished Request.
 */
package com.meldenia.base.network.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequest
{
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        builder.url(url).tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                // header() replaces any earlier value with the same name, so each header name
                // keeps only its last value.
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);
}
