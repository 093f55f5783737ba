/*
 * Outcome of checkSequence: deliver, drop an old sequence, or report a gap.
 */
package com.sylador.client;

public enum SequenceCheckResult {
    SEQ_IN_ORDER,
    SEQ_LOWER,
    SEQ_HIGHER
}
