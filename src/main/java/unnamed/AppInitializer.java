/*
 * Finds startup initializers listed as meta-data on the app's InitializationProvider entry and
 * creates each one after its dependencies. discoverInitializers reads the provider's meta-data
 * bundle and keeps the keys whose value equals the androidx_startup string resource. It loads
 * those keys as classes and hands each StartupInitializer subtype to initializeComponent. Under
 * the shared lock, initializeComponent builds the initializer, creates its listed dependencies
 * recursively, calls create and caches the result by class. One initializing set is passed through
 * a whole discovery pass so that dependency cycles are caught.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
   /**
    * Volatile so that the unlocked null check in getInstance sees a fully built object published
    * by another thread.
    */
   public static volatile AppInitializer instance;
   /**
    * Guards both creation of the singleton and every initializeComponent call.
    */
   public static final Object lock;
   public final Context context;
   public final Set<Class<? extends StartupInitializer<?>>> initializerClasses;
   public final Map<Class<?>, Object> initializedComponents;

   static {
      lock = new Object();
   }

   public AppInitializer(Context context) {
      this.context = context.getApplicationContext();
      this.initializerClasses = new HashSet<>();
      this.initializedComponents = new HashMap<>();
   }

   /**
    * Only the first caller's context is used. Later calls ignore their argument and return the
    * existing object.
    */
   public static AppInitializer getInstance(Context context) {
      if (instance == null) {
         synchronized(lock) {
            if (instance == null) {
               instance = new AppInitializer(context);
            }
         }
      }

      return instance;
   }

   public void discoverInitializers() {
      try {
         Trace.beginSection("Startup");
         ComponentName provider = new ComponentName(
                 this.context.getPackageName(), InitializationProvider.class.getName()
         );
         ProviderInfo providerInfo = this.context.getPackageManager()
                 .getProviderInfo(provider, PackageManager.GET_META_DATA);
         Bundle metadata = providerInfo.metaData;
         String startup = this.context.getString(StartupResourceIds.androidx_startup);
         if (metadata != null) {
            Set<Class<?>> initializing = new HashSet<>();
            for (String key : metadata.keySet()) {
               // A missing or non-string value comes back as null and never matches the marker.
               String value = metadata.getString(key, null);
               if (startup.equals(value)) {
                  Class<StartupInitializer> component = StartupInitializer.class;
                  Class<?> clazz = Class.forName(key);
                  // A class that does not implement StartupInitializer is skipped without error.
                  if (component.isAssignableFrom(clazz)) {
                     Class<? extends StartupInitializer<?>> castedComponent = (Class<? extends StartupInitializer<?>>) clazz;
                     this.initializerClasses.add(castedComponent);
                     initializeComponent(castedComponent, initializing);
                  }
               }
            }
         }
      } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
         throw new StartupException(exception);
      } finally {
         Trace.endSection();
      }
   }

   public <T> T initializeComponent(
           Class<? extends StartupInitializer<?>> component, Set<Class<?>> initializing
   ) {
      // Java monitors are reentrant, so the recursive calls for dependencies take this lock again
      // on the same thread without blocking.
      synchronized(lock) {
         boolean isTracingEnabled = Trace.isEnabled();

         try {
            if (isTracingEnabled) {
               Trace.beginSection(component.getSimpleName());
            }

            // A component that is still being initialized means a dependency cycle.
            if (!initializing.contains(component)) {
               Object result;
               // A component created earlier, for example as another initializer's dependency, is
               // returned from the cache and no new instance is built.
               if (!this.initializedComponents.containsKey(component)) {
                  // Marked before its dependencies run, so any path that leads back to it hits the
                  // cycle check.
                  initializing.add(component);

                  try {
                     StartupInitializer<?> instance = component.getDeclaredConstructor()
                             .newInstance();
                     List<Class<? extends StartupInitializer<?>>> dependencies = instance
                             .dependencies();
                     if (!dependencies.isEmpty()) {
                        for (Class<? extends StartupInitializer<?>> clazz : dependencies) {
                           if (!this.initializedComponents.containsKey(clazz)) {
                              initializeComponent(clazz, initializing);
                           }
                        }
                     }

                     result = instance.create(this.context);
                     initializing.remove(component);
                     this.initializedComponents.put(component, result);
                  } catch (Throwable exception) {
                     throw new StartupException(exception);
                  }
               } else {
                  result = this.initializedComponents.get(component);
               }

               return (T) result;
            }

            String message = String.format(
                    "Cannot initialize %s. Cycle detected.", component.getName()
            );
            // Example: A lists B and B lists A. A enters the set, then B enters it. B asks for A,
            // which is still in the set and not cached, so this throws.
            throw new IllegalStateException(message);
         } finally {
            Trace.endSection();
         }
      }
   }
}
