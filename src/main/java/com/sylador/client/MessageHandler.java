/*
 * Interprets decoded server operations for one cluster connection and updates that connection's
 * state through ClusterConnection's static accessors. dispatch registers the connection for reset
 * events again on every message, then routes it by operation. A subscribe response stores the
 * session and its options, and these flags decide how later publishes are handled: guaranteed
 * delivery turns on per-subject sequence checks, and the recovering flag makes each in-order
 * publish send an acknowledgement back. Entitlement and publish responses become status callbacks,
 * and recovery-cache messages update each subject's recovery bookkeeping. Each listener callback
 * receives the context after acquireAndLog has taken one more hold on its lease.
 */
package com.sylador.client;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class MessageHandler {

    /**
     * The connection whose state, subjects and listener every handler reads and writes.
     */
    public final ClusterConnection client;

    public MessageHandler(ClusterConnection client) {
        this.client = client;
    }

    /**
     * Builds a request frame addressed to the current cluster member and writes the publish
     * acknowledgement for subject, sequence, epoch and session into it. The content length is
     * fixed only after that, because the body size is known only once it is written. The buffer is
     * sent wrapped with the context of the message that caused it.
     */
    private void sendSequencedSubscribe(String subject, int sequence, int epoch, int sessionId, Integer i, Object context) {
        final GrowableBuffer buffer = ClusterConnection.getFrameCodec(client).buildRequest(ClusterConnection.getMemberList(client).current().getAddressBytes());
        ClusterConnection.getEncoder(client).writePublishAck(buffer, subject, sequence, epoch, sessionId, i);
        ClusterConnection.getFrameCodec(client).fixContentLength(buffer);

        ClusterConnection.sendPacket(client, new ContextualBuffer(buffer, context));
    }

    private void handleEntitlementCheck(Map<String, Object> headers, Object context) {
        String motive = (String) headers.get(HeaderField.ENTITLEMENT_STATUS_MOTIVE);
        String entitlementStatus = (String) headers.get(HeaderField.ENTITLEMENT_STATUS);
        String subject = (String) headers.get(HeaderField.SUBJECT);
        Integer error = (Integer) headers.get(HeaderField.ERROR);

        // A response that lacks the status or the subject is ignored, with no callback.
        if (entitlementStatus != null && subject != null) {

            boolean failed = false;
            String statusStr = "NOTIFY_SUBSCRIBE_DENY";

            // ALLOW maps to ALLOW. DENY with the timeout error code maps to TIMEOUT. DENY with any
            // other error, and any unrecognised status, both map to DENY, and all of these count
            // as failed.
            if (entitlementStatus.equals(Decision.ALLOW.getValue())) {
                statusStr = "NOTIFY_SUBSCRIBE_ALLOW";
            } else {
                failed = true;
                if (entitlementStatus.equals(Decision.DENY.getValue())) {
                    if (error != null && error == ErrorCode.TIMEOUT.getCode()) {
                        statusStr = "NOTIFY_SUBSCRIBE_TIMEOUT";
                    }
                }
            }

            if (failed) {
                // A denied or timed-out subject is dropped from the registry, so handlePublish
                // then ignores publishes for it.
                ClusterConnection.getSubjects(client).removeSubjects(Arrays.asList(subject));
            }

            // When the server supplies a motive, it replaces the computed status name in the log
            // line and in the callback, but the logged event still records statusStr.
            if (motive != null) {
                ClusterConnection.getLogger(client).info("Received notification with status: " + motive + ", info: " + subject);
                ClusterConnection.getListener(client).onStatus(motive, subject, MessageUtils.acquireAndLog(context, "ENTITLEMENT_CHECK_RESPONSE", subject, entitlementStatus, statusStr));
            } else {
                ClusterConnection.getLogger(client).info("Received notification with status: " + statusStr + ", info: " + subject);
                ClusterConnection.getListener(client).onStatus(statusStr, subject, MessageUtils.acquireAndLog(context, "ENTITLEMENT_CHECK_RESPONSE", subject, entitlementStatus, statusStr));
            }
        }
    }

    private void handleSubscribeResponse(Map<String, Object> headers, Object context) {
        Integer sessionId = (Integer) headers.get(HeaderField.SESSION_ID);
        // Without a session id the response changes nothing, and the state machine is left as it
        // was.
        if (sessionId != null) {
            ClusterConnection.triggerConnectedNotice(client, context);
            ClusterConnection.setSessionId(client, sessionId);
            ClusterConnection.setNotified(client, true);
            ClusterConnection.setRequestCounter(client, 0);
            Integer qos = (Integer) headers.get(HeaderField.GUARANTEED_DELIVERY);
            // Guaranteed delivery (value 1) switches handlePublish to sequence checking for
            // non-conflating subjects.
            if (qos != null && qos == 1) {
                ClusterConnection.setActiveFlag(client, true);
            }

            Integer serverClientPingTime = (Integer) headers.get(HeaderField.SERVER_CLIENT_PING_TIME);
            // The server's ping time becomes the registry timeout, and the connection subscribes
            // for reset events under it.
            if (serverClientPingTime != null) {
                ClusterConnection.getRegistry(client).setTimeout(serverClientPingTime);
                ClusterConnection.getRegistry(client).subscribe(client.getConnectionId(), client, ConnectionEvent.RESET);
            }

            Integer publishSample = (Integer) headers.get(HeaderField.PUBLISH_SAMPLE);
            // Makes every in-order sequenced publish send an acknowledgement through
            // sendSequencedSubscribe.
            if (publishSample != null && publishSample == 1) {
                ClusterConnection.setRecoveringFlag(client, true);
            }

            // Set last, after the session id and flags are stored.
            ClusterConnection.getStateMachine(client).setState(ConnectionState.WITH_SESSION);
        }
    }

    private void handlePublish(Map<String, Object> headers, Object context) {
        String subject = (String) headers.get(HeaderField.SUBJECT);

        SubjectSequence subSeq = ClusterConnection.getSubjects(this.client).getSubject(subject);
        // Publishes for subjects not in the registry are dropped, including subjects removed after
        // a failed entitlement check.
        if (subSeq == null) return;

        String data = (String) headers.get(HeaderField.DATA);

        boolean historyFlag = false;
        boolean recovered = false;

        String type = (String) headers.get(HeaderField.MESSAGE_TYPE);
        if (type != null) {
            // A snapshot message is flagged as history and a recovery message as recovered; any
            // other type leaves both flags false.
            if (type.equals(RecoveryType.SNAPSHOT.getValue())) {
                historyFlag = true;
            } else if (type.equals(RecoveryType.RECOVERY.getValue())) {
                recovered = true;
            }
        }

        List fields = MessageParser.toFields(headers);
        Map msg = MessageParser.toStringMap(headers);

        ExtendedMessage message = new ExtendedMessage(subject, data, fields, null, msg, historyFlag, recovered);
        message.setReplyToSubject((String) headers.get(HeaderField.REPLY_SUBJECT));

        // Without guaranteed delivery, or for a conflating subject, messages are delivered as they
        // arrive with no sequence check.
        if (!ClusterConnection.isActiveFlag(this.client) || ClusterConnection.getSubjects(this.client).isConflatingSubject(subject)) { //case qos normal or conflation
            ClusterConnection.getListener(this.client).onReceive(message, MessageUtils.acquireAndLog(context, "MESSAGE_RECEIVED_EVENT", message));
        } else {
            // On this path SEQ and SEQ_ID must be present, since unboxing a missing value throws
            // NullPointerException.
            int sequence = (Integer) headers.get(HeaderField.SEQ);
            int epoch = (Integer) headers.get(HeaderField.SEQ_ID);

            message.setOffset(sequence);
            message.setLimit(epoch);

            // checkSequence may itself update the stored sequence and raise NOTIFY_DATA_SYNC or
            // NOTIFY_DATA_RESYNC. SEQ_LOWER results match neither branch below, so those messages
            // are not delivered.
            final SequenceCheckResult result = MessageUtils.checkSequence(subSeq, sequence, epoch, context, ClusterConnection.getListener(this.client), ClusterConnection.getLogger(client));
            if (result == SequenceCheckResult.SEQ_IN_ORDER) {
                if (ClusterConnection.isRecovering(this.client)) {
                    Integer i = (Integer) headers.get(HeaderField.PUBLISH_SAMPLE_TIMESTAMP);
                    // The acknowledgement is sent before the message is handed to the listener.
                    sendSequencedSubscribe(subSeq.getSubject(), sequence, epoch, ClusterConnection.getSessionIdOf(this.client), i, context);
                }
                ClusterConnection.getListener(this.client).onReceive(message, MessageUtils.acquireAndLog(context, "MESSAGE_RECEIVED_EVENT", message));
            } else if (result == SequenceCheckResult.SEQ_HIGHER) {
                // Instead of delivering the message, a gap in a tracked sequence treats the reader
                // as disconnected, with the reason seq_higher.
                this.client.onReaderDisconnect(this.client.getConnectionId(), context, "seq_higher");
            }
        }
    }

    private void handlePublishResponse(Map<String, Object> headers, Object context) {
        String motive = (String) headers.get(HeaderField.ENTITLEMENT_STATUS_MOTIVE);
        String reqKey = (String) headers.get(HeaderField.CLOSURE);
        String entitlementStatus = (String) headers.get(HeaderField.ENTITLEMENT_STATUS);

        if (reqKey != null && entitlementStatus != null) {
            String statusStr;
            // Compared against literal strings: DENY maps to DENIED, OK maps to OK, and anything
            // else maps to FAILED.
            if (entitlementStatus.equals("DENY")) {
                statusStr = "NOTIFY_PUBLISH_DENIED";
            } else if (entitlementStatus.equals("OK")) {
                statusStr = "NOTIFY_PUBLISH_OK";
            } else {
                statusStr = "NOTIFY_PUBLISH_FAILED";
            }

            if (motive != null) {
                // Successful publishes still get a callback but are not logged.
                if (!"NOTIFY_PUBLISH_OK".equals(statusStr)) {
                    ClusterConnection.getLogger(client).info("Received notification with status: " + motive + ", info: " + reqKey);
                }
                ClusterConnection.getListener(this.client).onStatus(motive, reqKey, MessageUtils.acquireAndLog(context, "CLIENT_PUBLISH_RESPONSE", statusStr, reqKey));
            } else {
                if (!"NOTIFY_PUBLISH_OK".equals(statusStr)) {
                    ClusterConnection.getLogger(client).info("Received notification with status: " + statusStr + ", info: " + reqKey);
                }
                ClusterConnection.getListener(this.client).onStatus(statusStr, reqKey, MessageUtils.acquireAndLog(context, "CLIENT_PUBLISH_RESPONSE", statusStr, reqKey));
            }
        }
    }

    private void handleUnsubscribe() {
        //no-op
    }

    private void handleRecovery(Map<String, Object> headers, Object context) {
        final String subject = (String) headers.get(HeaderField.SUBJECT);
        final String status = (String) headers.get(HeaderField.MESSAGE_TYPE);

        ClusterConnection.getLogger(client).info("recovery status for subject:" + subject + " is:" + status);

        // An end message closes a recovery round, and each registered subject is then judged by
        // the last cache status stored for it.
        if ("end".equals(status)) {

            for (String subKey : (List<String>) ClusterConnection.getSubjects(client).getSubjectNames()) {

                final SubjectSequence subSeq = ClusterConnection.getSubjects(client).getSubject(subKey);
                final String cacheStatus = subSeq.getCacheRecoveryStatus();

                // The three cache_ok variants count as success and clear the consecutive-failure
                // count. Any other status calls onRecoveryFailed, which clears recoveryCount and,
                // for a subject with an epoch, adds a failure toward stopping RECOVERY in
                // determineStatus.
                if ("cache_ok".equals(cacheStatus) || "cache_ok_new_epoch".equals(cacheStatus) || "cache_ok_no_new_message".equals(cacheStatus)) {
                    subSeq.resetConsecutiveRecoveries();
                } else {
                    subSeq.onRecoveryFailed();
                }
            }

        } else {
            SubjectSequence subSeq = ClusterConnection.getSubjects(client).getSubject(subject);
            // A status sent for an unregistered subject is discarded.
            if (subSeq != null) {
                subSeq.setCacheRecoveryStatus(status);
            }
        }
    }

    public void dispatch(OperationMessage message, ReaderThread readerThread, Object context) {
        // Runs on every message, before the operation is examined.
        ClusterConnection.getRegistry(client).subscribe(client.getConnectionId(), this.client, ConnectionEvent.RESET);

        final Map<String, Object> headers = message.getHeaders();

        switch (message.getOperation()) {
            case PUBLISH:
                handlePublish(headers, context);
                break;
            case ENTITLEMENT_CHECK:
                handleEntitlementCheck(headers, context);
                break;
            case CLIENT_PUBLISH_RESPONSE:
                handlePublishResponse(headers, context);
                break;
            case SUBSCRIBE:
                handleSubscribeResponse(headers, context);
                break;
            case UNSUBSCRIBE:
                handleUnsubscribe();
                break;
            case RECOVERY_CACHE:
                handleRecovery(headers, context);
                break;
            default:
                // Unknown operations are logged and otherwise ignored.
                ClusterConnection.getLogger(client).warn("No existing operation for message : " + message);
                break;
        }
    }
}
