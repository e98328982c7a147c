/*
 * Hands out one shared ClientWrapper, created when the class loads.
 */
package com.ralneza.library.http;

import com.ralneza.library.http.wrap.ClientWrapper;

public class ClientHolder {

	/**
	 * The debug flag is read once, at class load, so setting it later does not change this client.
	 */
	private static ClientWrapper CLIENT = new ClientWrapper(ApiClient.isDebugLogging());

	public static ProxyClient getClient() {
		return CLIENT;
	}
}
