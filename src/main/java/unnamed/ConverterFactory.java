/*
 * Maps a reflective Type to a ResolvedMemberType. The default factory holds a TypeResolver2 and a
 * fixed TypeVariableBindings, and passes every type to resolveType together with those bindings.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ConverterFactory {
    public ResolvedMemberType create(Type type);

    public static class DefaultConverterFactory implements ConverterFactory {
        public final TypeVariableBindings annotations;
        public final TypeResolver2 gson;

        public DefaultConverterFactory(TypeResolver2 gson2, TypeVariableBindings annotations2) {
            this.gson = gson2;
            this.annotations = annotations2;
        }

        @Override
        public ResolvedMemberType create(Type type) {
            return this.gson.resolveType(type, this.annotations);
        }
    }
}
