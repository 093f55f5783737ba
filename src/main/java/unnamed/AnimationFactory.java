/*
 * Single-method contract that turns a drawable and a parent layer into a tree node.
 */
package unnamed;

public interface AnimationFactory {
	NamedTreeNode createAnimation(LottieDrawable animator, BaseLayer parentLayer);	
}
