package com.synono.doc.vcmsg.model;

/**
 * Base of the message bodies that the conference engine's codec encodes and decodes (requests,
 * replies and notifications). Each body's fields are listed by its Meta class in pbmeta.
 */
public abstract class MsgBody {
}
