/*
 * Writes an InetAddress as a JSON string, either as its literal address or as the host part of its
 * toString form. createSerializer reads the property's format override. When that override's shape
 * is scalar or ARRAY, it returns an instance set for raw address output.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.net.InetAddress;

public class InetAddressSerializer extends StringValueSerializer<InetAddress>
	implements SerializerFactory3
{
	public final boolean useRawHostAddress;

	public InetAddressSerializer() {
		this(false);
	}

	public InetAddressSerializer(boolean useRawHost) {
		super(InetAddress.class);
		useRawHostAddress = useRawHost;
	}

	@Override
	public ph3<?> createSerializer(gw5 provider,
			PropertyInfo property)
		 {
		final ConversationType.ConversationTypeValue format = findFormatOverrides(provider,
				property, getHandledType());
		// A missing override gives false, so the hostname form is used.
		final boolean rawHost = (format != null) &&
			 (format.getShape().isScalar() || (format.getShape() == ConversationType.Shape.ARRAY));
		// The current instance is reused when its flag already matches, so no new serializer is
		// built for that property.
		if (rawHost != useRawHostAddress) {
			return new InetAddressSerializer(rawHost);
		}
		return this;
	}

	/*
	 * /********************************************************
	 * /* Actual serialization
	 * /********************************************************
	 */

	@Override
	public void serialize(InetAddress bean, JsonGenerator jsonGenerator,
			gw5 provider)
	 {
		String str;
		
		if (useRawHostAddress) {
			str = bean.getHostAddress();
		} else {
			// InetAddress.toString gives "hostname/address"; the part before the slash is kept,
			// or, when there is no hostname and the text starts with the slash, the address after
			// it.
			str = bean.toString().trim();
			int ix = str.indexOf('/');
			if (ix >= 0) {
				if (ix == 0) { // missing hostname
					str = str.substring(1);
				} else {
					str = str.substring(0, ix);
				}
			}
		}
		jsonGenerator.N0(str);
	}

	@Override
	public void serializeAsString(InetAddress bean, JsonGenerator jsonGenerator, gw5 provider,
			zp6 typeSer)
	 {
		qf7 typeIdDef = typeSer.g(jsonGenerator,
				typeSer.f(bean, InetAddress.class, JsonToken.VALUE_STRING));
		serialize(bean, jsonGenerator, provider);
		typeSer.h(jsonGenerator, typeIdDef);
	}
}
