/*
 * Holds a serializable description (raw value, type, name, alias and a dispatch flag) and builds
 * the ResourceCallback delegate a subclass supplies through createDelegate only on the first
 * resolve() call. The delegate is cached in a transient field, so it is rebuilt after
 * deserialization.
 */
package unnamed;

import java.io.Serializable;

public abstract class CachedDescriptor implements ResourceCallback, Serializable {
  public final Object rawValue;
  public final Class<?> rawType;
  public final String name;
  public final String alias;
  public final boolean useStaticDispatch;

  /**
   * Transient, so after deserialization this is null and the next resolve() creates it again.
   */
  public transient ResourceCallback resolved;

  public CachedDescriptor(Object raw, Class<?> type, String name, String alias, boolean staticFlag) {
    this.rawValue = raw;
    this.rawType = type;
    this.name = name;
    this.alias = alias;
    this.useStaticDispatch = staticFlag;
  }

  public ResourceCallback resolve() {
    if (this.resolved == null) {
      this.resolved = createDelegate();
    }
    return this.resolved;
  }

  public Object getRawValue() {
    return this.rawValue;
  }

  public String getName() {
    return this.name;
  }

  public ki3 resolveKotlinClass() {
    if (this.rawType == null) {
      return null;
    }
    // The flag picks the static container lookup over the instance one; a null rawType returns
    // null before either is tried.
    if (this.useStaticDispatch) {
      return ReflectionHelper2.staticContainerOf(this.rawType);
    }
    return ReflectionHelper2.containerOf(this.rawType);
  }

  public String getAlias() {
    return this.alias;
  }

  public abstract ResourceCallback createDelegate();

  public static final Object EMPTY_MARKER = Singleton.getInstance();

  public static class Singleton implements Serializable {
    public static final Singleton INSTANCE = new Singleton();

    public static Singleton getInstance() {
      return INSTANCE;
    }

    /**
     * Deserializing yields INSTANCE itself, so identity checks against EMPTY_MARKER still hold.
     */
    private Object readResolve() {
      return Singleton.INSTANCE;
    }
  }
}
