/*
 * Turns the fields of a type and its ancestors into a BeanProperty list. getProperties calls
 * collectFields, which first recurses through each simplified() parent, so builders for ancestor
 * fields enter the LinkedHashMap before the type's own. Each builder holds a field, a converter
 * context and an annotation set. After a level's fields are added, a mix-in class mapped for that
 * type can merge its field annotations into builders with matching names. Each builder then
 * becomes a BeanProperty, in map order.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Собирает нестатические и несинтетические поля типа и его родительских типов
 * вместе с их аннотациями (включая аннотации из примесей).
 */
public class PropertyCollector extends AnnotationCollector
{
    public final TypeResolver2 typeResolver;
    public final SerializerFactory2.ClassMapper mixInLookup;

    /*
     /**********************************************************
     /* Конструкция
     /**********************************************************
     */

    public PropertyCollector(com.fasterxml.jackson.databind.a_2 config,
            TypeResolver2 typeResolver, SerializerFactory2.ClassMapper mixInLookup)
    {
        // The parameter is reassigned before it is stored, so a null config leaves the mixInLookup
        // field null and collectFields skips the mix-in step.
        super(config);
        this.typeResolver = typeResolver;
        // без конфигурации примеси не используются
        if (config == null) {
            mixInLookup = null;
        }
        this.mixInLookup = mixInLookup;
    }

    public static List<BeanProperty> collectProperties(com.fasterxml.jackson.databind.a_2 config,
            ConverterFactory context, SerializerFactory2.ClassMapper mixInLookup,
            TypeResolver2 typeResolver, TypeDescriptor type)
    {
        // Builds a collector that is used for a single call and then dropped, so no state carries
        // over between separate calls to this method.
        return new PropertyCollector(config, typeResolver, mixInLookup)
                .getProperties(context, type);
    }

    /*
    /**********************************************************
    /* Обнаружение свойств
    /**********************************************************
     */

    public final void addFieldAnnotations(Class<?> fieldClass, Class<?> fieldCls,
            Map<String, PropertyBuilder> props)
    {
        // Mix-in fields only add annotations to builders already in the map. A mix-in field whose
        // name has no matching property is ignored, so mix-ins never add new properties.
        for (Class<?> cls : ClassUtil.findSuperTypes(fieldClass, fieldCls, true)) {
            for (Field f : ClassUtil.getDeclaredFields(cls)) {
                if (isIncludedField(f)) {
                    PropertyBuilder b = props.get(f.getName());
                    if (b != null) {
                        b._metadata = addAnnotations(b._metadata, f.getDeclaredAnnotations());
                    }
                }
            }
        }
    }

    public final Map<String, PropertyBuilder> collectFields(ConverterFactory converterProvider,
            TypeDescriptor type, Map<String,PropertyBuilder> fields)
    {
        // у типа без родителя поля не собираются;
        // поля родителей добавляются раньше полей потомка
        TypeDescriptor parent = type.simplified();
        if (parent == null) {
            return fields;
        }
        Class<?> cls = type.getRawClass();
        // The parent is walked with a new ConverterFactory that carries the parent's own bindings,
        // not with the caller's converterProvider. Each builder therefore resolves against the
        // bindings of the type that declares its field.
        fields = collectFields(new ConverterFactory.DefaultConverterFactory(typeResolver, parent.getBindings()),
                parent, fields);


        Field[] declaredFields = ClassUtil.getDeclaredFields(cls);

        for (Field f : declaredFields) {
            if (!isIncludedField(f)) {
                continue;
            }
            // The map is created lazily, so a hierarchy with no included fields stays null until
            // getProperties turns it into an empty list.
            if (fields == null) {
                fields = new LinkedHashMap<>();
            }
            PropertyBuilder b = new PropertyBuilder(converterProvider, f);
            // introspector comes from the superclass. When it is null, builders keep the empty
            // annotation set they started with.
            if (introspector != null) {
                b._metadata = addAnnotations(b._metadata, f.getDeclaredAnnotations());
            }
            // A subclass field with the same name as an ancestor field replaces the ancestor's
            // builder. LinkedHashMap keeps the key's first insertion position, so the property
            // stays where the ancestor put it but now uses the subclass field.
            fields.put(f.getName(), b);
        }

        // и если да, ищем примеси к полям также
        if (mixInLookup != null) {
            Class<?> mixInCls = mixInLookup.mapClass(cls);
            // Mix-in annotations are applied after this level's own fields, so they add to the
            // annotations those fields already carry.
            if (mixInCls != null && fields != null) {
                addFieldAnnotations(mixInCls, cls, fields);
            }
        }
        return fields;
    }

    /**
     * @return Истинно, если это поле считается тем, которое должно быть рассмотрено;
     * false, если его следует проигнорировать
     */
    public final boolean isIncludedField(Field f)
    {
        // Only synthetic and static fields are excluded; transient, final and private instance
        // fields all count as included.
        if (!f.isSynthetic()) {
            int mods = f.getModifiers();
            if (!(Modifier.isStatic(mods))) {
                return true;
            }
        }
        return false;
    }


    /*
    /**********************************************************
    /* Метод строительства
    /**********************************************************
     */

    public List<BeanProperty> getProperties(ConverterFactory context, TypeDescriptor type)
    {
        Map<String, PropertyBuilder>  props = collectFields(context, type, null);
        // A null map means no level yielded an included field, for example when the given type has
        // no parent.
        if (props == null) {
            return Collections.emptyList();

        }
        List<BeanProperty> result = new ArrayList<>(props.size());
        for (PropertyBuilder prop : props.values()) {
            result.add(prop.build());
        }
        return result;
    }

    /**
     * Вспомогательный класс, используемый для сбора вспомогательных данных для
     * сборка сериализуемого &lt; code&gt; BeanProperty&lt; / code&gt; экземпляр
     */
    public final static class PropertyBuilder
    {
        public final ConverterFactory _context;

        public AnnotationSet _metadata;
        
        public final Field _field;
        
        public PropertyBuilder(ConverterFactory context, Field field)
        {
            _context = context;
            _field = field;
            _metadata = AnnotationSet.empty();
        }

        /*
        /**********************************************************
        /* Метод строительства
        /**********************************************************
         */

        public BeanProperty build()
        {
            // The annotations gathered on this builder, including merged mix-in ones, are turned
            // into a bag when the property is built.
            return new BeanProperty(_context, _field, _metadata.toBag());
        }
    }
}
