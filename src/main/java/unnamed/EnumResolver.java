/*
 * Builds and holds a lookup from text keys to the constants of one enum type, for use by Jackson.
 * Each static factory reads the enum's constants and derives a key for each one: the result of a
 * @JsonValue member, toString(), or an annotated name that falls back to name(). It also records
 * the default constant that the AnnotationIntrospector reports. The Raw variants only cast an
 * untyped class before delegating. Once built, the map and array are handed out as they are, and
 * getEnum returns null for an unknown key.
 */
package unnamed;

import com.fasterxml.jackson.databind.AnnotationIntrospector;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * 논리 이름에서 {@link Enum} 인스턴스로의 매핑에 사용되는 Helper 클래스입니다.
 */
public class EnumResolver implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 대상 Enum 클래스입니다
     */
    public final Class<Enum<?>> enumClass;

    /**
     * enum 인스턴스 목록
     */
    public final Enum<?>[] enumValues;

    /**
     * 이름을 사용하여 enum에 접근하는 데 사용되는 map
     */
    public final HashMap<String,Enum<?>> enumsByName;

    /**
     * 역직렬화에서 사용할 default enum 값
     */
    public final Enum<?> defaultEnum;

    /**
     * 상수를 명시적으로 지정해야하는 생성자
     */
    public EnumResolver(Class<Enum<?>> enumCls, Enum<?>[] enums,
                         HashMap<String,Enum<?>> map, Enum<?> default0) {
        enumClass = enumCls;
        enumValues = enums;
        enumsByName = map;
        defaultEnum = default0;
    }

    /**
     * 각 enum 값에 대해 주어진 멤버(@JsonValue)가 반환하는 값을 키로 사용합니다.
     */
    public static EnumResolver constructUsingJsonValue(Class<Enum<?>> enumCls,
                                                       AnnotatedMember aem, AnnotationIntrospector cfg)
    {
        // 상수를 찾는다
        Enum<?>[] enumConstants = (Enum<?>[]) enumCls.getEnumConstants();
        HashMap<String,Enum<?>> map = new HashMap<String,Enum<?>>();
        Object ob;
        // Then: 지정된 메소드를 호출하여 각각의 키를 구축한다
        for (int i = enumConstants.length; --i >= 0; ) {
            Enum<?> en = enumConstants[i];
            try {
                ob = aem.getValue(en);
                // A constant whose member returns null gets no key, so it can only be reached
                // through the default or the enums array.
                if (ob != null) {
                    map.put(ob.toString(), en);
                }
            } catch (Exception e) {
                // Any failure reading the member, including a checked exception, is rethrown as
                // IllegalArgumentException naming the constant; only the message of the original
                // exception is kept.
                throw new IllegalArgumentException("Failed to access @JsonValue of Enum value "+en
                        +": "+e.getMessage());
            }
        }
        Enum<?> defaultEnum = (cfg != null) ? cfg.findDefaultEnumValue(enumCls) : null;
        return new EnumResolver(enumCls, enumConstants, map, defaultEnum);
    }

    /**
     * 각 enum 값의 toString() 값을 키로 사용합니다.
     */
    public static EnumResolver constructUsingToString(Class<Enum<?>> enumCls,
            AnnotationIntrospector cfg)
    {
        // 상수를 찾는다
        Enum<?>[] enumConstants = (Enum<?>[]) enumCls.getEnumConstants();
        HashMap<String,Enum<?>> map = new HashMap<String,Enum<?>>();
        // This is the same reverse walk as above, so if two toString() results collide, the
        // earlier-declared constant keeps the key.
        for (int i = enumConstants.length; --i >= 0; ) {
            Enum<?> en = enumConstants[i];
            map.put(en.toString(), en);
        }
        Enum<?> defaultEnum = (cfg == null) ? null : cfg.findDefaultEnumValue(enumCls);
        return new EnumResolver(enumCls, enumConstants, map, defaultEnum);
    }

    /**
     * 어노테이션으로 지정된 이름을 키로 사용하고, 지정되지 않은 경우 enum 이름을 사용합니다.
     */
    public static EnumResolver constructUsingEnumName(Class<Enum<?>> enumClass,  AnnotationIntrospector cfg)
    {
        Enum<?>[] enumValues = enumClass.getEnumConstants();
        // getEnumConstants returns null when the class is not an enum, so a non-enum class fails
        // here instead of further down.
        if (enumValues == null) {
            throw new IllegalArgumentException("No enum constants for class "+enumClass.getName());
        }

        // names
        String[] names = cfg.findEnumValues(enumClass, enumValues, new String[enumValues.length]);
        HashMap<String,Enum<?>> map = new HashMap<String,Enum<?>>();
        for (int i = 0, len = enumValues.length; i < len; ++i) {
            String name = names[i];
            // A null entry in names means no explicit name was given for that constant, so its
            // declared name() is used. This walk runs forward, so on a duplicate key the later
            // constant wins.
            if (name == null) {
                name = enumValues[i].name();
            }
            map.put(name, enumValues[i]);
        }
        // This factory calls cfg without a null check, so it needs a non-null introspector.
        Enum<?> defaultEnum = cfg.findDefaultEnumValue(enumClass);
        return new EnumResolver(enumClass, enumValues, map, defaultEnum);
    }

    /**
     * 타입이 지정되지 않은 클래스를 받는 {@link #constructUsingEnumName} 버전입니다.
     */
    @SuppressWarnings("unchecked")
    public static EnumResolver constructUsingEnumNameRaw(Class<?> enumClass,  AnnotationIntrospector cfg)
    {
        return constructUsingEnumName((Class<Enum<?>>) enumClass, cfg);
    }

    /**
     * 타입이 지정되지 않은 클래스를 받는 {@link #constructUsingJsonValue} 버전입니다.
     */
    @SuppressWarnings("unchecked")
    public static EnumResolver constructUsingJsonValueRaw(Class<?> enumCls, AnnotatedMember aem, AnnotationIntrospector cfg)
    {
        return constructUsingJsonValue((Class<Enum<?>>) enumCls, aem, cfg);
    }

    @SuppressWarnings("unchecked")
    public static EnumResolver constructUsingToStringRaw(Class<?> enumCls, AnnotationIntrospector cfg)
    {
        return constructUsingToString((Class<Enum<?>>) enumCls, cfg);
    }
    
    /*
    /**********************************************************************
    /* Public API
    /**********************************************************************
     */

    public ImmutableStringMap getEnumDescriptor() {
        return ImmutableStringMap.of(enumsByName);
    }
    
    public Enum<?> getEnum(String key) {
        return enumsByName.get(key);
    }

    public Enum<?> getDefaultEnum() {
         return defaultEnum;
    }

    public Class<Enum<?>> getEnumClass() {
        return enumClass;
    }
    
    public Collection<String> getEnumNames() {
        // The key set is a live view of the map, not a copy.
        return enumsByName.keySet();
    }

    public Enum<?>[] getEnums() {
        return enumValues;
    }
}
