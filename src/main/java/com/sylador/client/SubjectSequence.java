/*
 * Per-subject state for sequenced delivery: the last sequence and epoch, recovery counters, the
 * last cache recovery status, and the delivery mode chosen by determineStatus. checkSequence reads
 * and updates the sequence fields, handleRecovery records cache statuses and recovery outcomes,
 * and determineStatus turns them into a SubjectStatus. The class has no locking of its own, and
 * the registry guards only its map.
 */
package com.sylador.client;

public class SubjectSequence {
    private int seq = 0;
    /**
     * hasEpoch reports true once an epoch other than this initial value has been set.
     */
    private int epoch = 70000;
    private String subject;
    private int conflation;
    private int history;
    private boolean needsRecovery = false;
    private int consecutiveRecoveries = 0;
    /**
     * Raised by every updateSeq and cleared by onRecoveryFailed; while it is above zero,
     * checkSequence treats a gap as SEQ_HIGHER.
     */
    private int recoveryCount = 0;
    private String cacheRecoveryStatus = "cache_ok";
    private SubjectStatus status = SubjectStatus.NORMAL;

    public SubjectSequence(final String subject, final int conflation, final int history) {
        this.subject = subject;
        // Rounded down to a multiple of 100, so 250 becomes 200 and 99 becomes 0, which
        // isConflating reads as off.
        this.conflation = (conflation / 100) * 100;
        this.history = history;
    }

    public void resetConsecutiveRecoveries() {
        this.consecutiveRecoveries = 0;
    }

    public int getRecoveryCount() {
        return recoveryCount;
    }

    public String getCacheRecoveryStatus() {
        return cacheRecoveryStatus;
    }

    public boolean hasEpoch() {
        return this.epoch != 70000;
    }

    /**
     * Conflation wins. Otherwise a subject with an epoch tries RECOVERY until two consecutive
     * failures, then falls back to HISTORY if history is positive, or else to NORMAL. A subject
     * without an epoch gets HISTORY or NORMAL according to history. Example: epoch set, two
     * failures and history 10 give HISTORY.
     */
    public SubjectStatus determineStatus() {
        SubjectStatus statusNew = SubjectStatus.NORMAL;

        if (isConflating()) {
            statusNew = SubjectStatus.CONFLATION;
        } else if (this.hasEpoch()) { //qos recovery

            if (consecutiveRecoveries < 2) { //try recovery
                statusNew = SubjectStatus.RECOVERY;
            } else {
                if (history > 0) {
                    statusNew = SubjectStatus.HISTORY;
                }
            }
        } else {
            if (history > 0) {
                statusNew = SubjectStatus.HISTORY;
            }
        }

        // Any outcome other than recovery resets the cache status to cache_ok and clears the
        // failure count, so a later RECOVERY starts fresh.
        if (statusNew == SubjectStatus.NORMAL || statusNew == SubjectStatus.HISTORY || statusNew == SubjectStatus.CONFLATION) {
            setCacheRecoveryStatus("cache_ok");
            resetConsecutiveRecoveries();
        }

        this.status = statusNew;

        return this.status;
    }

    public SubjectStatus getStatus() {
        return status;
    }

    public void resetStatus() {
        this.status = SubjectStatus.NORMAL;
    }

    public void updateSeq(int sequenceNumber) {
        seq = sequenceNumber;
        this.recoveryCount++;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public void setCacheRecoveryStatus(String status) {
        this.cacheRecoveryStatus = status;
    }

    public int getSeq() {
        return seq;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        return new StringBuilder(96)
                .append("[").append(subject).append(",")
                .append("seq:").append(seq).append(",")
                .append("epoch:").append(epoch).append(",")
                .append("history:").append(history).append(",")
                .append("conflation:").append(conflation).append(",")
                .append("needsRecovery:").append(this.needsRecovery).append(",")
                .append("nrOfConsecutiveRecovery:").append(consecutiveRecoveries).append(",")
                .append("cacheRecoveryStatus:").append(cacheRecoveryStatus).append("]")
                .toString();
    }

    public int getEpoch() {
        return this.epoch;
    }

    public int getConflation() {
        return conflation;
    }

    public boolean isConflating() {
        return this.conflation >= 100;
    }

    public int getHistory() {
        return history;
    }

    public void onRecoveryFailed() {
        this.recoveryCount = 0;
        // Failures count toward stopping RECOVERY only for a subject that has an epoch.
        if (this.hasEpoch()) this.consecutiveRecoveries++;
    }
}
