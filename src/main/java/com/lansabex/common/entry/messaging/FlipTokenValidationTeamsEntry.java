/*
 * Holds one boolean validation result for the TeamsEntry response family.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class FlipTokenValidationTeamsEntry extends TeamsEntry {

    public boolean validation;

}
