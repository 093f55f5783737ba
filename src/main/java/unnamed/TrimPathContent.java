/*
 * Turns a TrimPath model into live start, end and offset keyframe animations. The constructor
 * registers each animation with the layer and subscribes itself to all three. Whenever any of them
 * changes, onValueChanged forwards the event to every listener added through addListener, in the
 * order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements NamedTreeNode, KeyframeAnimation.ValueChangeListener {

    public final boolean isTrimPathEnabled;
    public final TrimPath.Type type;
    public final KeyframeAnimation<?, Float> startAnimation;
    public final KeyframeAnimation<?, Float> offsetAnimation;
    public final KeyframeAnimation<?, Float> endAnimation;
    public final List<KeyframeAnimation.ValueChangeListener> listeners = new ArrayList<>();

    public TrimPathContent(BaseLayer layer, TrimPath trimPath) {
        trimPath.getName();
        this.isTrimPathEnabled = trimPath.isEnabled();
        this.type = trimPath.getType();
        this.startAnimation = trimPath.getStart().createAnimation();
        this.endAnimation = trimPath.getEnd().createAnimation();
        this.offsetAnimation = trimPath.getOffset().createAnimation();

        // The layer receives the animations; this object only relays their change events.
        layer.addAnimation(this.startAnimation);
        layer.addAnimation(this.endAnimation);
        layer.addAnimation(this.offsetAnimation);

        this.startAnimation.addListener(this);
        this.endAnimation.addListener(this);
        this.offsetAnimation.addListener(this);
    }

    @Override public void onValueChanged() {
        // The size is re-read on each pass, so a listener added during dispatch is called in the
        // same pass, and a listener added twice is called twice.
        for( int i = 0 ; i < this.listeners.size() ;i++ ) {
            this.listeners.get(i).onValueChanged();
        }

    }

    public void addListener(KeyframeAnimation.ValueChangeListener listener) {
        this.listeners.add(listener);
    }

    public KeyframeAnimation<?, Float> getEnd() {
        return this.endAnimation;
    }

    public KeyframeAnimation<?, Float> getOffset() {
        return this.offsetAnimation;
    }

    public KeyframeAnimation<?, Float> getStart() {
        return this.startAnimation;
    }

    public TrimPath.Type getType() {
        return this.type;
    }

    public boolean isEnabled() {
        return this.isTrimPathEnabled;
    }

    @Override public void updateLinks(List<NamedTreeNode> oldLinks, List<NamedTreeNode> aLinks) {

    }
}
