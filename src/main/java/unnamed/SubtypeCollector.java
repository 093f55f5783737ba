/*
 * Collects the subtypes of a base type for Jackson polymorphic handling. It follows the annotation
 * introspector's findSubtypes recursively and adds any registered extraSubtypes assignable to the
 * base. The collectFields pair dedupes entries in a map and prefers a named entry over an unnamed
 * one. The collectMethods pair records names in byName and classes in visited, then buildResult
 * lists named types followed by unnamed classes. In each pair the WithMixins form also follows
 * subtypes declared on the given member.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SubtypeCollector extends CollectorFactory implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Registered subtypes; null means none, and only those assignable to the base type are used.
	 */
	public LinkedHashSet<NamedType> extraSubtypes;
	
	/**
	 * Extras are collected before the base, and the result follows HashMap order rather than the
	 * order of discovery.
	 */
	@Override
	public Collection<NamedType> collectFields(MapperConfigBase2<?> config, AnnotatedClass annotatedClass) {
		final com.fasterxml.jackson.databind.AnnotationIntrospector ai = config.getAnnotationIntrospector();

		HashMap<NamedType, NamedType> subtypes = new HashMap<>();
		if (this.extraSubtypes != null) {
			Class<?> annotatedErasedType = annotatedClass.getRawType();
			for (NamedType nt : this.extraSubtypes) {
				if (annotatedErasedType.isAssignableFrom(nt.getType())) {
					AnnotatedClass tmpAc = BeanDescriptionBuilder.forClassDescription(config, nt.getType());
					collectSubtype(tmpAc, nt, config, ai, subtypes);
				}
			}
		}
		collectSubtype(annotatedClass, new NamedType(annotatedClass.getRawType(), null), config, ai, subtypes);
		return new ArrayList<>(subtypes.values());
	}

	@Override
	public Collection<NamedType> collectFieldsWithMixins(MapperConfigBase2<?> config, AnnotatedMember mixInResolver, TypeDescriptor baseType) {
		final com.fasterxml.jackson.databind.AnnotationIntrospector ai = config.getAnnotationIntrospector();

		// With a null baseType, mixInResolver supplies the class, so at least one of the two must
		// be non-null.
		Class<?> annotatedErasedType = (baseType == null) ? mixInResolver.getRawType() : baseType.getRawClass();
		
		HashMap<NamedType, NamedType> subtypes = new HashMap<>();
		if (this.extraSubtypes != null) {
			for (NamedType nt : this.extraSubtypes) {
				if (annotatedErasedType.isAssignableFrom(nt.getType())) {
					AnnotatedClass tmpAc = BeanDescriptionBuilder.forClassDescription(config, nt.getType());
					collectSubtype(tmpAc, nt, config, ai, subtypes);
				}
			}
		}

		if (mixInResolver != null) {
			// Subtypes declared on the member are taken without the assignability check that
			// extras get.
			Collection<NamedType> st = ai.findSubtypes(mixInResolver);
			if (st != null && !st.isEmpty()) {
				for (NamedType nt : st) {
					AnnotatedClass tmpAc = BeanDescriptionBuilder.forClassDescription(config, nt.getType());
					collectSubtype(tmpAc, nt, config, ai, subtypes);
				}
			}
		}

		NamedType nt = new NamedType(annotatedErasedType, null);
		AnnotatedClass tmpAc = BeanDescriptionBuilder.forClassDescription(config, annotatedErasedType);
		collectSubtype(tmpAc, nt, config, ai, subtypes);
		return new ArrayList<>(subtypes.values());
	}

	/**
	 * The base is walked first, then the extras; byName keeps the position where a name was first
	 * added but holds the latest type given that name.
	 */
	@Override
	public Collection<NamedType> collectMethods(MapperConfigBase2<?> config, AnnotatedClass annotatedClass) {
		Class<?> annotatedErasedType= annotatedClass.getRawType();
		
		HashSet<Class<?>> visited = new HashSet<>();
		LinkedHashMap<String, NamedType> byName = new LinkedHashMap<>();
		
		NamedType nt = new NamedType(annotatedErasedType, null);
		collectNamedSubtype(annotatedClass, nt, config, visited, byName);

		if (this.extraSubtypes != null) {
			for (NamedType stub : this.extraSubtypes) {				
				if (annotatedErasedType.isAssignableFrom(stub.getType())) {
					AnnotatedClass subtypeAnnotated = BeanDescriptionBuilder.forClassDescription(config, stub.getType());
					collectNamedSubtype(subtypeAnnotated, stub, config, visited, byName);
				}
			}
		}
		return buildResult(annotatedErasedType, visited, byName);
	}

	@Override
	public Collection<NamedType> collectMethodsWithMixins(MapperConfigBase2<?> config, AnnotatedMember mixInResolver, TypeDescriptor baseType) {
		final com.fasterxml.jackson.databind.AnnotationIntrospector ai = config.getAnnotationIntrospector();

		// Here baseType must be non-null; mixInResolver may be null.
		Class<?> annotatedErasedType = baseType.getRawClass();
		HashSet<Class<?>> visited = new HashSet<>();
		LinkedHashMap<String, NamedType> byName = new LinkedHashMap<>();

		NamedType nt = new NamedType(annotatedErasedType, null);
		AnnotatedClass annotatedClass = BeanDescriptionBuilder.forClassDescription(config, annotatedErasedType);
		collectNamedSubtype(annotatedClass, nt, config, visited, byName);

		if (mixInResolver != null) {
			Collection<NamedType> st = ai.findSubtypes(mixInResolver);
			if (st != null && !st.isEmpty()) {
				for (NamedType block : st) {
					annotatedClass = BeanDescriptionBuilder.forClassDescription(config, block.getType());
					collectNamedSubtype(annotatedClass, block, config, visited, byName);
				}
			}
		}

		if (this.extraSubtypes != null) {
			for (NamedType stub : this.extraSubtypes) {
				if (annotatedErasedType.isAssignableFrom(stub.getType())) {
					AnnotatedClass subtypeAnnotated = BeanDescriptionBuilder.forClassDescription(config, stub.getType());
					collectNamedSubtype(subtypeAnnotated, stub, config, visited, byName);
				}
			}
		}
		return buildResult(annotatedErasedType, visited, byName);
	}
	
	/**
	 * A type without a name gets its findTypeName result. An entry already present stops the walk,
	 * which also ends cycles. It is replaced only when the new entry has a name and the stored one
	 * has none, so an unnamed A found first becomes the named A when it is met again with a name.
	 */
	public void collectSubtype(AnnotatedClass annotated, NamedType type, MapperConfigBase2<?> config, com.fasterxml.jackson.databind.AnnotationIntrospector ai, HashMap<NamedType,NamedType> subtypes) {
		if (!type.hasName()) {
			String name = ai.findTypeName(annotated);
			if (name != null) {
				type = new NamedType(type.getType(), name);
			}
		}
		if(subtypes.containsKey(type)) {
			if (type.hasName() && !subtypes.get(type).hasName()) {
				subtypes.put(type, type);				
			}
			return;
		}
		
		subtypes.put(type, type);
		final Collection<NamedType> st = ai.findSubtypes(annotated);
		if (st != null && !st.isEmpty()) {
			for (NamedType nt : st) {
				AnnotatedClass tmpAc = BeanDescriptionBuilder.forClassDescription(config, nt.getType());
				collectSubtype(tmpAc, nt, config, ai, subtypes);
			}
		}
	}
	
	/**
	 * Every visit records the name, but a class's subtypes are expanded only on its first visit,
	 * because visited.add returns false afterwards.
	 */
	public void collectNamedSubtype(AnnotatedClass annotated, NamedType type, MapperConfigBase2<?> config, Set<Class<?>> visited, Map<String,NamedType> byName) {
		final com.fasterxml.jackson.databind.AnnotationIntrospector ai = config.getAnnotationIntrospector();

		if (!type.hasName()) {
			String name = ai.findTypeName(annotated);
			if (name != null) {
				type = new NamedType(type.getType(), name);
			}
		}
		if (type.hasName()) {
			byName.put(type.getName(), type);
		}
		if (visited.add(type.getType())) { 
			final Collection<NamedType> st = ai.findSubtypes(annotated);
			if (st != null && !st.isEmpty()) {
				for (NamedType nt : st) {
					AnnotatedClass tmpAc = BeanDescriptionBuilder.forClassDescription(config, nt.getType());
					collectNamedSubtype(tmpAc, nt, config, visited, byName);
				}
			}
		}
	}
	
	/**
	 * Named types come first, in byName order; visited classes left with no name are appended as
	 * unnamed types, except the base when it is abstract. For an unnamed abstract Animal with Dog
	 * named "dog" and an unnamed Cat, the result is [dog, Cat]. visited is changed in place.
	 */
	public Collection<NamedType> buildResult(Class<?> annotatedErasedType, Set<Class<?>> visited, Map<String,NamedType> byName) {
		final ArrayList<NamedType> resultList = new ArrayList<>(byName.values());
		for(NamedType n : byName.values()) {
			visited.remove(n.getType());
		}
		
		for(Class<?> i : visited) {
			if(i == annotatedErasedType && Modifier.isAbstract(i.getModifiers())) {
				continue;
			}
			resultList.add(new NamedType(i));
		}
		
		return resultList;
	}
}
