/*
 * Static helpers shared by the client: sequence checking for guaranteed delivery, acquiring and
 * releasing leases on message contexts, subject syntax checks, list set operations, and draining a
 * queue while releasing what it holds. checkSequence updates the given SubjectSequence in place
 * and tells the caller whether to deliver, drop, or treat the stream as broken. Contexts are cast
 * to ResourceLease. acquireAndLog adds one hold before a context goes to a listener, and
 * releaseResource and drainQueue give holds back.
 */
package com.sylador.client;

import com.sylador.client.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.regex.Pattern;

public class MessageUtils {
    public static final Pattern SUBJECT_PATTERN = Pattern.compile("^/[^/*]+/([^/*]+/)*([^/*]+|\\*)$");

    public static String getThreadInfo() {

        final Thread thread = Thread.currentThread();
        final long id = thread.getId();

        // Produces name:(id)N:(priority)P:(group)G for the calling thread.
        return new StringBuilder()
                .append(thread.getName())
                .append(":")
                .append("(id)").append(id)
                .append(":")
                .append("(priority)").append(thread.getPriority())
                .append(":")
                .append("(group)").append(thread.getThreadGroup().getName())
                .toString();
    }

    public static SequenceCheckResult checkSequence(SubjectSequence subSeq, int sequenceNumber, int epoch, Object context, MessageCallback listener, Logger logger) {

        // A different epoch means a new stream: its sequence number is adopted as it stands and
        // the message counts as in order.
        if (subSeq.getEpoch() != epoch) {
            subSeq.updateSeq(sequenceNumber);
            subSeq.setEpoch(epoch);
            return SequenceCheckResult.SEQ_IN_ORDER;
        }

        if (sequenceNumber > subSeq.getSeq()) {

            // Example with stored seq 5: 6 is in order and is stored. 9 with recoveryCount above
            // zero gives SEQ_HIGHER and changes nothing. 9 with recoveryCount zero resyncs to 9. 5
            // or below gives SEQ_LOWER.
            if (sequenceNumber == subSeq.getSeq() + 1) {

                // The first in-order message after a subject enters RECOVERY ends that status and
                // reports the data as synced.
                if (subSeq.getStatus() == SubjectStatus.RECOVERY) {
                    subSeq.resetStatus();
                    logger.info("Received notification with status: NOTIFY_DATA_SYNC, info: " + subSeq.getSubject());
                    listener.onStatus("NOTIFY_DATA_SYNC", subSeq.getSubject(), MessageUtils.acquireAndLog(context, "MESSAGE_RECEIVED_EVENT", "NOTIFY_DATA_SYNC", subSeq));
                }

                subSeq.updateSeq(subSeq.getSeq() + 1);
                return SequenceCheckResult.SEQ_IN_ORDER;
            } else {
                // updateSeq raises recoveryCount, so a gap is accepted as a resync only before the
                // first sequence update, or after onRecoveryFailed has reset the count.
                if (subSeq.getRecoveryCount() > 0) {
                    logger.info("Missing messages: expected message with sequence number: " + (subSeq.getSeq() + 1) + ", received instead message with sequence number:  " + sequenceNumber + " !");
                    return SequenceCheckResult.SEQ_HIGHER;
                } else {
                    logger.info("Reset sequence: '" + (subSeq.getSeq() + 1) + "'. The new sequence is: '" + sequenceNumber + "' !");
                    subSeq.updateSeq(sequenceNumber);
                    logger.info("Received notification with status: NOTIFY_DATA_RESYNC, info: " + subSeq.getSubject());
                    listener.onStatus("NOTIFY_DATA_RESYNC", subSeq.getSubject(), MessageUtils.acquireAndLog(context, "MESSAGE_RECEIVED_EVENT", "NOTIFY_DATA_RESYNC", subSeq));
                    return SequenceCheckResult.SEQ_IN_ORDER;
                }
            }
        }

        return SequenceCheckResult.SEQ_LOWER;
    }

    /**
     * The context must be a non-null ResourceLease. One hold is taken before logging, and the same
     * object is returned for the caller to pass on.
     */
    public static Object acquireAndLog(final Object context, final String eventName, final Object... params) {
        ((ResourceLease) context).acquire();

        if (context instanceof SylaDorLogEvents) {
            ((SylaDorLogEvents) context).log(eventName, Arrays.toString(params));
        }

        return context;
    }

    /**
     * Returns, in a's order, each element of a that b does not contain; duplicates in a are kept.
     */
    public static List subtractSubjects(final Collection a, final Collection b) {
        final List result = new ArrayList();

        for (Object key : a) {
            if (!b.contains(key)) result.add(key);
        }

        return result;
    }

    public static void validateSubjects(final List subjectsList) throws InvalidSubjectException {
        if (subjectsList == null || subjectsList.size() == 0) {
            throw new InvalidSubjectException("The list of subjects is null or empty");
        }

        // Each entry must be a non-null String. A trailing '*' is refused here even though the
        // pattern allows it.
        for (final String subjectKey : (List<String>) subjectsList) {

            if (subjectKey == null || subjectKey.endsWith("*") || !MessageUtils.matchesSubjectPattern(subjectKey)) {
                throw new InvalidSubjectException("The syntax of the subject [ " + subjectKey + " ] is invalid");
            }
        }
    }

    public static void drainQueue(Queue queue) {
        while (true) {

            // Stops at the first null poll. Elements that are none of the three known types are
            // removed without any release.
            final Object elem = queue.poll();
            if (elem == null) {
                return;
            }

            Object ctx = null;

            if (elem instanceof ClientEvent) {
                ctx = ((ClientEvent) elem).context;
            } else if (elem instanceof ContextualBuffer) {
                ctx = ((ContextualBuffer) elem).getContext();
            } else if (elem instanceof ClientCommand) {
                ctx = ((ClientCommand) elem).getContext();
            }

            if (ctx != null) {
                try {
                    MessageUtils.releaseResource(ctx);
                } catch (Exception e) {
                    // release failures are ignored while draining
                }
            }
        }
    }

    public static List filterValidSubjects(final Collection subjects) {
        final List result = new ArrayList();

        for (final Object subjKey : subjects) {
            // Unlike validateSubjects, this keeps wildcard subjects ending in '*' and skips bad
            // entries instead of throwing.
            if (subjKey != null && matchesSubjectPattern((String) subjKey)) {
                result.add(subjKey);
            }
        }

        return result;
    }

    public static List intersectSubjects(final Collection a, final Collection b) {
        final List result = new ArrayList();

        for (Object key : a) {
            if (b.contains(key)) result.add(key);
        }

        return result;
    }

    /**
     * An optional numeric prefix followed by a space gives the conflation, which must be at most
     * 100, and an optional :number suffix is stripped. Example: "50 /a/b:10" drops "50 ", finds
     * ':' at index 4, parses 10 and checks "/a/b", giving true. A non-numeric prefix or suffix
     * throws NumberFormatException.
     */
    public static boolean isValidSubjectRange(String subject) {

        int p = -1;

        if ((p = subject.indexOf(32)) != -1) {
            int conflationValue = Integer.valueOf(subject.substring(0, p)).intValue();

            if (conflationValue > 100) {
                return false;
            }
            subject = subject.substring(p + 1);
        }

        p = subject.indexOf(']');

        int p1;

        // p1 >= p stops a colon placed before the first ']' from being read as a suffix; with no
        // ']', p is -1 and any colon qualifies.
        if ((p1 = subject.lastIndexOf(':')) != -1 && p1 + 1 < subject.length() && p1 >= p) {
            String subj = subject.substring(0, p1);
            // throws when the part after the last ':' is not a number
            Integer.parseInt(subject.substring(p1 + 1));
            if (subj.equals("")) {
                return false;
            }
            return !subj.equals("*");
        } else if (subject.equals("")) {
            return false;
        } else {
            return !subject.equals("*");
        }
    }

    public static void releaseResource(final Object context) {
        // A null context is skipped; any other value must be a ResourceLease.
        if (context != null) {
            ((ResourceLease) context).release();
        }
    }

    public static boolean matchesSubjectPattern(final String subject) {
        return MessageUtils.SUBJECT_PATTERN.matcher(subject).matches();
    }
}
