/*
 * Holds five final arrays of pluggable handlers and exposes an Iterable and an emptiness check
 * over each. The constructor puts a shared empty array in any slot given null. The exception is
 * abstract type resolvers, which default to a one-element array holding a ValueInstantiators.
 * Instances are Serializable and keep the arrays the caller passed.
 */
package unnamed;

import com.fasterxml.jackson.databind.util.ArrayIterator;

import java.io.Serializable;

public class FactoryConfig
        implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay compatible while the class keeps this shape.
     */
    private static final long serialVersionUID = 1;
    /**
     * Zero-length arrays shared by every instance that received null for that slot.
     */
    public static final ArgumentValueFactory[] NO_SERIALIZERS;
    public static final BeanPropertyModifier[] NO_VALUE_SERIALIZERS;
    public static final ResultHandler3[] NO_MODIFIERS;
    public static final ResultTransformer2[] NO_TYPE_ID_RESOLVERS;

    static {
        NO_VALUE_SERIALIZERS = new BeanPropertyModifier[0];
        NO_MODIFIERS = new ResultHandler3[0];
        NO_TYPE_ID_RESOLVERS = new ResultTransformer2[0];
        NO_SERIALIZERS = new ArgumentValueFactory[0];
    }

    /**
     * Because this default is not empty, the no-argument constructor makes
     * hasAbstractTypeResolvers return true.
     */
    public static final AbstractTypeResolver[] DEFAULT_ABSTRACT_TYPE_RESOLVERS = new AbstractTypeResolver[]{new ValueInstantiators()};
    public final ArgumentValueFactory[] serializers;
    public final AbstractTypeResolver[] abstractTypeResolvers;
    public final BeanPropertyModifier[] valueInstantiators;
    public final ResultHandler3[] beanSerializerModifiers;
    public final ResultTransformer2[] typeIdResolvers;

    public FactoryConfig() {
        this(null, null, null, null, null);
    }

    public FactoryConfig(ArgumentValueFactory[] allAdditionalSerializers, AbstractTypeResolver[] atr, BeanPropertyModifier[] vi, ResultHandler3[] allModifiers, ResultTransformer2[] stir) {
        // Arrays are stored by reference, not copied, so later writes into a caller's array show
        // through every accessor.
        this.serializers = allAdditionalSerializers == null ? NO_SERIALIZERS : allAdditionalSerializers;
        this.abstractTypeResolvers = atr == null ? DEFAULT_ABSTRACT_TYPE_RESOLVERS : atr;
        this.valueInstantiators = vi == null ? NO_VALUE_SERIALIZERS : vi;
        this.beanSerializerModifiers = allModifiers == null ? NO_MODIFIERS : allModifiers;
        this.typeIdResolvers = stir == null ? NO_TYPE_ID_RESOLVERS : stir;
    }

    /**
     * Each accessor wraps its field's array in a new ArrayIterator. The pairing follows the field,
     * so valueInstantiatorList walks the BeanPropertyModifier array.
     */
    public Iterable<ResultHandler3> beanSerializerModifierList() {
        return new ArrayIterator<ResultHandler3>(this.beanSerializerModifiers);
    }

    public Iterable<BeanPropertyModifier> valueInstantiatorList() {
        return new ArrayIterator<BeanPropertyModifier>(this.valueInstantiators);
    }

    public Iterable<ArgumentValueFactory> serializerList() {
        return new ArrayIterator<ArgumentValueFactory>(this.serializers);
    }

    public Iterable<AbstractTypeResolver> abstractTypeResolverList() {
        return new ArrayIterator<AbstractTypeResolver>(this.abstractTypeResolvers);
    }

    public Iterable<ResultTransformer2> typeIdResolverList() {
        return new ArrayIterator<ResultTransformer2>(this.typeIdResolvers);
    }

    /**
     * These checks return false only for a slot left at its empty default or given an empty array.
     * For abstract type resolvers, only an explicitly empty array gives false.
     */
    public boolean hasBeanSerializerModifiers() {
        return this.beanSerializerModifiers.length > 0;
    }

    public boolean hasValueInstantiators() {
        return this.valueInstantiators.length > 0;
    }

    public boolean hasAbstractTypeResolvers() {
        return this.abstractTypeResolvers.length > 0;
    }

    public boolean hasTypeIdResolvers() {
        return this.typeIdResolvers.length > 0;
    }
}
