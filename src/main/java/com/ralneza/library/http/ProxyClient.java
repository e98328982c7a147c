/*
 * Sends one built request over the network and returns the raw response body.
 */
package com.ralneza.library.http;

import java.io.IOException;

/**
 * The transport: sends one request and returns the body of a successful answer.
 */
public interface ProxyClient {

    ResponseBody execute(RequestBuilder request) throws IOException;
}
