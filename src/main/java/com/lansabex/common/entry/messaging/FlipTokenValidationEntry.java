/*
 * Holds one boolean validation result; it is false unless set.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class FlipTokenValidationEntry extends Entry {

    public boolean validation;

}
