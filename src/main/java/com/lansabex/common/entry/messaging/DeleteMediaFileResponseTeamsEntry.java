/*
 * Holds a delete-media-file response: the message id and an untyped result object.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class DeleteMediaFileResponseTeamsEntry extends TeamsEntry {

    public long messageId;
    public Object result;
}
