/*
 * Contract: create builds a component from a Context; dependencies lists prerequisite
 * initializers.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface StartupInitializer<T> {
    T create(Context context);

    List<Class<? extends StartupInitializer<?>>> dependencies();
}
