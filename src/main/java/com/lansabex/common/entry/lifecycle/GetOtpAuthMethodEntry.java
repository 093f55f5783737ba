/*
 * One authentication method held as code, type and value strings. It also implements Serializable,
 * so it can be passed through Java serialization.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;

public class GetOtpAuthMethodEntry extends Entry implements Serializable {
    public String code;
    public String type;
    public String value;
}
