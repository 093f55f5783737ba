package com.lansabex.common.entry.io;

/**
 * Base of the beans that the parsers fill from server replies and serialize into requests.
 * Their public fields are the JSON keys (see BlueJsonParser).
 */
public abstract class Entry {
}
