/*
 * Parses an HTTP response body stream into an object; setRawEntryClass does nothing unless
 * overridden.
 */
package com.lansabex.common.network.http;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractHttpResponseParser {
	
	public abstract Object parse(InputStream inputStream) throws IOException, InterruptedException;
	
	public void setRawEntryClass(Class<?> raw){
		
	};
}
