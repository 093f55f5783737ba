/*
 * Wraps a single int status, which reads 0 when it was never set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class UserStatusEntry extends Entry {
    public int status;
}
