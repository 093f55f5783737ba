/*
 * Email record extending Entry and marked Serializable, in which every field, seq and priority
 * included, is a String.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;

public class ContEmailVO extends Entry implements Serializable{
    public String seq;
    public String val;
    public String type;
    public String priority;
    public String sourceType;

}
