/*
 * Checked base exception for plug-in errors, carrying no extra state.
 */
package com.lansabex.mysinglesquare.core.plugin;

public class PlugInException extends Exception {
	private static final long serialVersionUID = 170469593574779913L;
}
