/*
 * Bundles ten configuration objects for data binding, all set once by the constructor and read
 * back through getters. Every field except attributes is final, so the node factory is changed
 * only through withNodeFactory, which returns a new instance holding the same references for every
 * other field. The time zone may be stored as null and is resolved to UTC when read through
 * getTimeZone.
 */
package unnamed;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DatabindConfig
    implements Serializable
{
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Used only as the fallback in getTimeZone; the timeZone field itself keeps null, so code that
     * reads the field directly sees null rather than UTC.
     */
    public final static TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("UTC");

    public final com.fasterxml.jackson.databind.a_2 mapperConfig;

    public final OutputBuffer injectableValues;

    public final TypeResolver2 typeResolver;

    public final SerializerFactory2 nodeFactory;

    public final TypeCodecConfig<?> handlers;

    // Assigned by the constructor.
    public ContextAttributes attributes;

    /**
     * DateFormat is mutable, and this reference is passed unchanged into any copy made by
     * withNodeFactory, so the original and the copy hold the same formatter object.
     */
    public final DateFormat dateFormat;

    public final Locale locale;

    public final NamingStrategy introspector;

    /**
     * May be null; read it through getTimeZone to get the UTC fallback.
     */
    public final TimeZone timeZone;

    /**
     * Stores each argument as given, with no null checks. attributes0 is stored like the others.
     */
    public DatabindConfig(SerializerFactory2 nodeFactory0,
            com.fasterxml.jackson.databind.a_2 mapperConfig0,
            NamingStrategy intr0, TypeResolver2 typeResolver0,
            TypeCodecConfig<?> handlers0,
            DateFormat dateFormat0, ContextAttributes attributes0,
            Locale locale0, TimeZone timeZone0, OutputBuffer injectableValues0)
    {
        nodeFactory = nodeFactory0;
        mapperConfig = mapperConfig0;
        introspector = intr0;
        typeResolver = typeResolver0;
        handlers = handlers0;

        dateFormat = dateFormat0;
        attributes = attributes0;
        locale = locale0;
        timeZone = timeZone0;
        injectableValues = injectableValues0;
    }

    public DatabindConfig withNodeFactory(SerializerFactory2 f) {
        // This is an identity comparison, so an equal but distinct factory still produces a copy.
        // The copy passes attributes along.
        if (nodeFactory == f) { return this; }
        return new DatabindConfig(f, mapperConfig, introspector, typeResolver,
                handlers, dateFormat, attributes, locale, timeZone, injectableValues);
    }

    public com.fasterxml.jackson.databind.a_2 getMapperConfig() {
        return mapperConfig;
    }

    public OutputBuffer getInjectableValues() { return injectableValues; }

    public SerializerFactory2 getNodeFactory() { return nodeFactory; }

    public DateFormat getDateFormat() { return dateFormat; }

    public ContextAttributes getAttributes() { return attributes; }

    public Locale getLocale() { return locale; }

  public NamingStrategy getIntrospector() {
        return introspector;
    }

    // Falls back to UTC when no time zone was given.
    public TimeZone getTimeZone() {
        return (timeZone == null) ? DEFAULT_TIME_ZONE : timeZone;
    }

    public TypeResolver2 getTypeResolver() {
        return typeResolver;
    }

    public TypeCodecConfig<?> getHandlers() {
        return handlers;
    }

}
