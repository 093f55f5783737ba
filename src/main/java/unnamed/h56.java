/*
 * Builds si3 instances from nested g56 types. The instance method chooses one from the resolved
 * class, the static helpers wrap a delegate or an ax1 value, and e searches by String.class for a
 * constructor and then a factory Method, returning null if neither is found.
 */
package unnamed;

import com.fasterxml.jackson.databind.MapperFeature;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class h56 implements ti3, Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form stable instead of relying on a computed
     * one.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public si3 a(gf3 resolved, wn1 config, bm beanIntr) {
        Class<?> enumC = resolved.p();
        // Primitive classes go through mz0.i0 before the lookup in g56.g.
        if (enumC.isPrimitive()) {
            enumC = mz0.i0(enumC);
        }
        return g56.g(enumC);
    }

    public static si3 b(wn1 config,
                        gf3 type, gg3<?> delegateDeser)
    {
        return new g56.a_2(type.p(), delegateDeser);
    }

    public static si3 c(ax1 er) {
        return new g56.b_2(er, null);
    }

    public static si3 d(ax1 er, fd delegate) {
        return new g56.b_2(er, delegate);
    }

    /**
     * Uses a single-String-arg constructor or, failing that, a single-String-arg factory method.
     */
    public static si3 e(wn1 config,
                        gf3 type)
    {
        bm bi = config.a0(type);
        Constructor<?> probaC = bi.q(String.class);
        if (probaC != null) {
            // In both branches, mz0.f runs on the found member only when config.b() is true, and
            // it receives config.C's result for OVERRIDE_PUBLIC_ACCESS_MODIFIERS.
            if (config.b()) {
                mz0.f(probaC, config.C(
                        MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
            }
            return new g56.c_2(probaC);
        }
        // The factory Method is tried only when no constructor was found, so a constructor wins
        // when both exist.
        Method factory = bi.h(String.class);
        if (factory!= null) {
            if (config.b()) {
                mz0.f(factory, config.C(
                        MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
            }
            return new g56.d_2(factory);
        }
        
        // null means neither member exists for the type.
        return null;
    }
}
