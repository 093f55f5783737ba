/*
 * Describes one property built from a single AnnotatedMember together with its full name, metadata
 * and inclusion value, all final and set once in the constructor. The factories take the
 * annotation introspector from the config and either pass the inclusion through or convert an
 * Annotations.Include into it. The accessors answer by testing the member's runtime type:
 * AnnotatedMethod and BeanProperty members come back through their own accessors, and a
 * ValueInstantiator is returned by p only with zero arguments and by v only with one; any other
 * member gives null.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public class PropertyBuilderNode extends com.fasterxml.jackson.databind.introspect.a_2
{
    // And back reference to owning introspector for resolving name/fields
    public final com.fasterxml.jackson.databind.a_2 introspector;

    // The field or method for the property
    public final AnnotatedMember member;

    /**
     * getName and z dereference it without a check, so callers must pass a non-null name.
     */
    public final NamespacedString fullName;

    public final StatusInfo metadata;

    public final Annotations.IncludeValue inclusion;
    
    public PropertyBuilderNode(com.fasterxml.jackson.databind.a_2 intr,
            AnnotatedMember member, NamespacedString fullName,
            StatusInfo metadata, Annotations.IncludeValue incl)
    {
        super();
        introspector = intr;
        this.member = member;
        this.fullName = fullName;
        // A null metadata becomes StatusInfo.FALSE_INSTANCE, so getMetadata never returns null.
        this.metadata = (metadata == null) ? StatusInfo.FALSE_INSTANCE : metadata;
        inclusion = incl;
    }

    /*
    /**********************************************************
    /* Factory methods
    /**********************************************************
     */

    public static PropertyBuilderNode createSimple(MapperConfigBase2<?> config, 
    		AnnotatedMember member, NamespacedString fullName)
    {
        // Passes null metadata, which the constructor replaces with FALSE_INSTANCE.
        return create(config, member, fullName, null, com.fasterxml.jackson.databind.introspect.a_2.a_5);
    }

    public static PropertyBuilderNode createWithInclusion(MapperConfigBase2<?> config,
            AnnotatedMember member, NamespacedString fullName,
            StatusInfo metadata, Annotations.Include incl)
    {
        Annotations.IncludeValue inclValue;
        // Null and USE_DEFAULTS both map to the same default value; any other choice is wrapped by
        // ofInclusion with null as its second argument.
        if ((incl == null) || (incl == Annotations.Include.USE_DEFAULTS)) {
            inclValue = com.fasterxml.jackson.databind.introspect.a_2.a_5;
        } else {
            inclValue = Annotations.IncludeValue.ofInclusion(incl, null);
        }
        return new PropertyBuilderNode(config.getAnnotationIntrospector(), member, fullName,
                metadata, inclValue);
    }

    public static PropertyBuilderNode create(MapperConfigBase2<?> config, AnnotatedMember member, NamespacedString fullName,
            StatusInfo metadata, Annotations.IncludeValue incl)
    {
        return new PropertyBuilderNode(config.getAnnotationIntrospector(), member, fullName, metadata, incl);
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    @Override
    public boolean A() { return v() != null; }

    @Override
    public Annotations.IncludeValue g() {
        // May be null when create was called with a null inclusion.
        return inclusion;
    }

    @Override
    public NamespacedString getFullName() { return fullName; }

    @Override
    public StatusInfo getMetadata() { return metadata; }

    @Override
    public String getName() { return fullName.getValue(); }

    @Override
    public boolean B() { return false; }

    @Override
    public AnnotatedMethod m()
    {
        // Any member that is not an AnnotatedMethod, including null, gives null.
        if (member instanceof AnnotatedMethod) {
            return (AnnotatedMethod) member;
        }
        return null;
    }

    @Override
    public boolean C() {
        return false;
    }    

    @Override
    public Iterator<AnnotatedMethod> n()
    {
        AnnotatedMethod m = m();
        // Yields zero or one element, following m.
        return (m == null) ?
                ClassUtil.emptyIterator() : Collections.singleton(m).iterator();
    }

    @Override
    public BeanProperty o()
    {
        if (member instanceof BeanProperty) {
            return (BeanProperty) member;
        }
        return null;
    }

    @Override
    public ValueInstantiator p() {
        // A member with two arguments passes neither this check nor the one in v, so both return
        // null and A is false.
        if (member instanceof ValueInstantiator && (((ValueInstantiator)member).getArgCount() == 0)) {
            return (ValueInstantiator) member;
        }
        return null;
    }

    @Override
    public AnnotatedMember s() { return member; }

    @Override
    public JavaType t() {
        // Without a member the type is unknown, and u falls back to Object.class.
        return (member == null) ? TypeFactory.unknownType() : member.getType();
    }

    @Override
    public Class<?> u() {
        return (member == null) ? Object.class : member.getRawType();
    }

    @Override
    public ValueInstantiator v() {
        if (member instanceof ValueInstantiator && (((ValueInstantiator)member).getArgCount() == 1)) {
            return (ValueInstantiator) member;
        }
        return null;
    }

    @Override
    public NamespacedString w() {
        // Null when either the introspector or the member is missing; otherwise the introspector's
        // c0 supplies the name.
        return ((introspector == null) || (member == null)) ? null : introspector.c0(member);
    }

    @Override
    public boolean x() {
        return (member instanceof AnnotatedMethod);
    }

    @Override
    public boolean y() {
        return (member instanceof BeanProperty);
    }

    @Override
    public boolean z(NamespacedString known)
    {
        return fullName.equals(known);
    }
}
