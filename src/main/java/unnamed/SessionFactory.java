/*
 * Immutable holder of a name, two ItemPartB values, an AnimatableTransform and an enabled flag.
 */
package unnamed;

public class SessionFactory implements AnimationFactory {
  public final String name;
  public final ItemPartB primary;
  public final ItemPartB secondary;
  public final AnimatableTransform policy;
  public final boolean enabled;

  public SessionFactory(
      String name,
      ItemPartB primary,
      ItemPartB secondary,
      AnimatableTransform policy,
      boolean enabled) {
    this.name = name;
    this.primary = primary;
    this.secondary = secondary;
    this.policy = policy;
    this.enabled = enabled;
  }

  @Override
  public NamedTreeNode createAnimation(LottieDrawable drawable, BaseLayer layer) {
    // Each call builds a new RepeaterContent that receives this factory whole; the factory keeps
    // no per-layer state.
    return new RepeaterContent(drawable, layer, this);
  }

  public ItemPartB getPrimary() {
    return primary;
  }

  public String getName() {
    return name;
  }

  public ItemPartB getSecondary() {
    return secondary;
  }

  public AnimatableTransform getPolicy() {
    return policy;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
