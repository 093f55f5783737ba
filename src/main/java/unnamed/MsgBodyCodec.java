/*
 * Converts message bodies to and from bytes; decoding also takes an integer code.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public interface MsgBodyCodec {
	MsgBody decode(int code, byte[] bodyBytes);

	byte[] encode(MsgBody msgBody);

}
