/*
 * Pairs a type string with a URL; one element of GetAppVersionEntry's download list.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetAppVersionInner extends Entry {

	public String type;

	public String url;

}
