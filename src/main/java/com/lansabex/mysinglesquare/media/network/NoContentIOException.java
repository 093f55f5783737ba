/*
 * An IOException subtype that carries only a message and no cause.
 */
package com.lansabex.mysinglesquare.media.network;

import java.io.IOException;

public class NoContentIOException extends IOException {

	public NoContentIOException(String message) {
		super(message);
	}

}
