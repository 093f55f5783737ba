/*
 * Decides whether a class equals or is a subtype of one of a fixed set of target classes.
 * forClasses returns the shared EMPTY matcher, which never matches, for a null or empty array, a
 * SingleClassMatcher for exactly one target and a MultiClassMatcher for two or more.
 */
package unnamed;

import java.io.Serializable;

/**
 * Matches a class against a fixed set of target classes.
 */
public class ClassMatcher implements Serializable {
  private static final long serialVersionUID = 1;
  public static final ClassMatcher EMPTY = new ClassMatcher();

  public static ClassMatcher forClasses(Class<?>[] targets) {
    if (targets == null) {
      return EMPTY;
    }
    int length = targets.length;
    switch (length) {
      case 0:
        return EMPTY;
      case 1:
        return new SingleClassMatcher(targets[0]);
      default:
        return new MultiClassMatcher(targets);
    }
  }

  public boolean matches(Class<?> target) {
    return false;
  }

  /**
   * Matches multiple classes.
   */
  public static final class MultiClassMatcher extends ClassMatcher {
    private static final long serialVersionUID = 1;
    public final Class<?>[] classes;
    public MultiClassMatcher(Class<?>[] classes) {
      this.classes = classes;
    }
    @Override
    public boolean matches(Class<?> other) {
      for (Class<?> clazz : classes) {
        // The first target that equals other or is a supertype of it returns true; a null other
        // reaches isAssignableFrom, which throws NullPointerException.
        if (other == clazz || clazz.isAssignableFrom(other)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Matches a single class.
   */
  public static final class SingleClassMatcher extends ClassMatcher {
    private static final long serialVersionUID = 1;
    public final Class<?> type;
    public SingleClassMatcher(Class<?> type) {
      this.type = type;
    }
    @Override
    public boolean matches(Class<?> other) {
      // Same test as the multi-class loop, applied to one target.
      return other == type || type.isAssignableFrom(other);
    }
  }
}
