package com.synono.doc.vcmsg.model;

/**
 * The server's reply to ReqFeedbackData (message type 903).
 */
public class ResFeedbackData extends MsgBody {
}
