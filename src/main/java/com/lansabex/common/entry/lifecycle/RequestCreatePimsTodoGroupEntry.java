package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class RequestCreatePimsTodoGroupEntry extends Entry {
    /**
     * Only subject is carried, and it starts null until set.
     */
    public String subject;
}
