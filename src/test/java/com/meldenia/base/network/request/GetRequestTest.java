/*
 * Builds a GetRequest directly, without any network call. It checks that the finished request is a
 * GET carrying the given url, tag and Accept header, with no body.
 */
package com.meldenia.base.network.request;

import org.junit.Test;

import java.util.Collections;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GetRequestTest {

    @Test
    public void buildsAGetWithUrlTagAndHeaders() {
        GetRequest getRequest = new GetRequest("http://127.0.0.1:8080/api/lab/getAllLabs", "labs", null,
                Collections.singletonMap("Accept", "application/json"), 1);
        // The body that buildRequestBody returns goes straight into buildRequest, in the same
        // order the base class sets for subclasses.
        Request request = getRequest.buildRequest(getRequest.buildRequestBody());
        assertEquals("GET", request.method());
        assertEquals("http://127.0.0.1:8080/api/lab/getAllLabs", request.url().toString());
        assertEquals("labs", request.tag());
        assertEquals("application/json", request.header("Accept"));
        // A GET must have no body.
        assertNull(request.body());
    }
}
