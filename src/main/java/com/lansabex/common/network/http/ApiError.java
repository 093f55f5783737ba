package com.lansabex.common.network.http;

/**
 * One item of the errors list of ErrorResponseEntry.
 */
public class ApiError {
}
