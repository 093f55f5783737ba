/*
 * Builds objects from a creator's parameters during JSON deserialization. A factory first resolves
 * each property's value deserializer, and the constructor then indexes the properties by parameter
 * position and by name. startBuilding sizes a value buffer to the parameter count.
 * buildFromParameters hands the filled buffer to the instantiator and then applies any buffered
 * setters to the new object. findProperty maps an incoming field name to its creator property,
 * ignoring case when that option was chosen.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.util.HashMap;
import java.util.List;

/**
 * Helper for building objects through a property-based creator: keeps the
 * creator properties both by parameter index and by name.
 */
public final class ObjectPropertyCreator
{
    /**
     * Creates the object from the collected parameter values in buildFromParameters.
     */
    public final Processor valueInstantiator;

    /**
     * Mapping of property names (and aliases, if enabled) to properties.
     */
    public final HashMap<String, SettableBeanProperty> propertyMap;

    /**
     * Number of creator properties.
     */
    public final int size;

    /**
     * Creator properties in creator parameter order.
     */
    public final SettableBeanProperty[] properties;

    public ObjectPropertyCreator(DeserializationContext ctxt, Processor valueInstantiator,
            SettableBeanProperty[] fields, 
            boolean caseInsensitive, boolean useWrapper)
    {
    	this.valueInstantiator = valueInstantiator;
    	// With case-insensitive matching, keys are lower-cased on put and get, so a property named
    	// UserName is stored as username and findProperty("USERNAME") still finds it.
    	if (caseInsensitive) {
            propertyMap = new CaseInsensitiveMap();
        } else {
            propertyMap = new HashMap<String, SettableBeanProperty>();
        }
        size = fields.length;
        properties = new SettableBeanProperty[size];
        
        // Aliases are added before the real names, so the later loop overwrites any alias equal to
        // another property's name: an alias b and a property named b leave b mapped to that
        // property.
        if(useWrapper) {
	        SerializerProvider2 ser = ctxt.getConfig();
	        for (int i=0,len=fields.length; i<len; ++i) {
	            SettableBeanProperty property = fields[i];
	            List<PropertyName> aliases = property.findAliases(ser);
	            if (aliases.isEmpty()) {
	                continue;
	            }
	            // Aliases map to the same property
	            for (PropertyName pn : aliases) {
	            	propertyMap.put(pn.getSimpleName(), property);
	            }
	        }
        }
        
        // Keeps parameter order in properties, which the instantiator receives together with the
        // buffer.
        for (int i=0,len=size; i<len; ++i) {
            SettableBeanProperty prop = fields[i];
            properties[i] = prop;
            propertyMap.put(prop.getName(), prop);
        }
    }

    /**
     * Resolves a deserializer for each property lacking one and stores the results in a new array,
     * never writing to the caller's array; the config decides case sensitivity and whether aliases
     * are registered.
     */
    public static ObjectPropertyCreator fromConfig(DeserializationContext context,
            Processor valueInstantiator, SettableBeanProperty[] fields, BuilderConfig config)
    {
    	// Resolve value deserializers for properties that have none yet
        SettableBeanProperty[] fieldsValue  = new SettableBeanProperty[fields.length];
        
        for (int i = 0, len = fields.length; i < len; ++i) {
        	SettableBeanProperty prop = fields[i];
            if (!prop.hasValueDeserializer()) {
                prop = ((prop.withValueDeserializer(context.findContextualValueDeserializer(prop.getType(), prop))));
            }
            fieldsValue[i] = prop;
        }
        return new ObjectPropertyCreator(context, valueInstantiator, fieldsValue, config.isCaseInsensitive(), config.hasAliases());
    }
    
    /**
     * Same resolution as fromConfig, but aliases are never registered because useWrapper is passed
     * as false.
     */
    public static ObjectPropertyCreator fromOptions(DeserializationContext context,
            Processor valueInstantiator, SettableBeanProperty[] fields, boolean caseInsensitive)
    {
    	// Resolve value deserializers for properties that have none yet
        SettableBeanProperty[] fieldsValue  = new SettableBeanProperty[fields.length];
        
        for (int i = 0, len = fields.length; i < len; ++i) {
        	SettableBeanProperty prop = fields[i];
            if (!prop.hasValueDeserializer()) {
                prop = ((prop.withValueDeserializer(context.findContextualValueDeserializer(prop.getType(), prop))));
            }
            fieldsValue[i] = prop;
        }
        return new ObjectPropertyCreator(context, valueInstantiator, fieldsValue, caseInsensitive, false);
    }

    public Object buildFromParameters(DeserializationContext context, PropertyValueBuffer buffer)
    {
    	// A null result is returned as is, skipping the id handling and the buffered setters.
    	Object bean = valueInstantiator.createFromObjectWith(context, properties, buffer);
		if(bean != null) {
			// The id handling may return a different object, and the later setters are applied to
			// whatever it returns.
			bean = buffer.handleIdValue(context, bean);
			
			// Anything to fill-up after setting scalar properties?
			for (ValueSetter curr = buffer.buffered(); curr != null; curr = curr.parent) {
    			curr.apply(bean);
			}
		}

		return bean;
    }

    public SettableBeanProperty findProperty(String propertyName) {
        SettableBeanProperty prop = propertyMap.get(propertyName);
        return prop;
    }

    public PropertyValueBuffer startBuilding(JsonParser jp, DeserializationContext ctxt, ValueDeserializerHolder valueDeser) {
        // The buffer gets one slot per creator property, matching size.
        return new PropertyValueBuffer(jp, ctxt, size, valueDeser);
    }

    /**
     * Map that lower-cases keys on both insertion and lookup.
     */
    public static class CaseInsensitiveMap
            extends HashMap<String, SettableBeanProperty>
    {
        private static final long serialVersionUID = 1L;

        /**
         * Only get and put lower-case the key; get casts its key to String, and other map methods
         * see the stored lower-case keys.
         */
        @Override
		public SettableBeanProperty get(Object key) {
            return super.get(((String) key).toLowerCase());
        }

        @Override
		public SettableBeanProperty put(String key, SettableBeanProperty value) {
            return super.put(key.toLowerCase(), value);
        }
    }
}
