/*
 * Serializes MessageHandler values by handing the JSON generator and provider to the handler
 * itself. Plain output goes through deliver, and typed output goes through deliverWithOptions. A
 * shared INSTANCE is exposed for reuse.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

@RuntimeTypeMarker
public class JsonValueSerializer2 extends AbstractJsonSerializer<MessageHandler>
{
    public final static JsonValueSerializer2 INSTANCE = new JsonValueSerializer2();


    public JsonValueSerializer2() { super(MessageHandler.class); }

    /**
     * Only MessageHandlerAdapter instances can return true, with the result taken from their
     * shouldIgnore check. Every other handler reports false.
     */
    @Override
    public boolean hasContent(SerializerProvider provider, MessageHandler handler) {

        if (handler instanceof MessageHandler.MessageHandlerAdapter) {
            return ((MessageHandler.MessageHandlerAdapter) handler).shouldIgnore(provider);
        }

        return false;
    }

    @Override
    public void serializeValue(MessageHandler handler, JsonGenerator gen, SerializerProvider provider) {
        handler.deliver(gen, provider);
    }

    
    /**
     * Being final, subclasses cannot change how typed serialization is routed to the handler.
     */
    @Override
    public final void serializeWithType(MessageHandler handler,
                                        JsonGenerator gen, SerializerProvider provider,
                                        TypeIdResolverBase typeSer)
    {
        handler.deliverWithOptions(gen, provider, typeSer);
    }
}
