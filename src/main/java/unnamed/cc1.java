/*
 * Groups child contents under one optional animated transform and forwards drawing, path building,
 * bounds and key-path matching to them, visiting children from last to first when drawing. The
 * scratch matrix c is reset or set at the start of each call and shared by those calls, so the
 * results of k() and c() are overwritten by later calls. When it has more than one drawable child
 * and its combined alpha is below 255, drawing goes through one offscreen pass with that alpha, so
 * overlapping children are not faded twice.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class cc1 implements wr1, jr4, pj.b_2, wi3 {
    public final String f;
    /**
     * Drawable that a() invalidates when this group reports a change.
     */
    public final uu3 i;
    /**
     * Path-capable children, built lazily by j() and then cached.
     */
    public List<jr4> j;
    /**
     * Optional transform; when null, identity is used and opacity is taken as the parent's.
     */
    public ro6 k;
    /**
     * When set, h draws nothing and c returns an empty path.
     */
    public final boolean g;
    public final List<yb1> h;
    /**
     * Paint that carries the group alpha for the offscreen pass.
     */
    public Paint a = new dk3();
    public RectF b = new RectF();
    public final Matrix c = new Matrix();
    /**
     * Reused result of c(); every caller receives this same Path instance.
     */
    public final Path d = new Path();
    public final RectF e = new RectF();

    public cc1(uu3 drawable, qj layer, oz5 group) {
        // Children come from e, skipping null results, and the transform is the first nc found
        // among the raw entries, or null if none.
        this(drawable, layer, group.c(), group.d(), e(drawable, layer, group.b()), i(group.b()));
    }

    public static List<yb1> e(uu3 drawable, qj layer, List<fc1> others) {
        List<yb1> nodes = new ArrayList<>(others.size());
        for (int i = 0; i < others.size(); i++) {
            fc1 content = (fc1) others.get(i);
            yb1 find = content.a(drawable, layer);
            if (find != null) {
                nodes.add(find);
            }
        }
        return nodes;
    }

    public static nc i(List<fc1> others) {
        for (int i = 0; i < others.size(); i++) {
            fc1 node = (fc1) others.get(i);
            if (node instanceof nc) {
                return (nc) node;
            }
        }
        return null;
    }

    @Override
    public void a() {
        i.invalidateSelf();
    }

    @Override
    public void b(List<yb1> newlyAdded, List<yb1> upcomingNotAdded) {
        // Walks children from last to first, giving each the new contents plus every later child,
        // and the sublist of the children before it.
        List<yb1> newUpcomingNotAdded = new ArrayList<>(newlyAdded.size() + h.size());
        newUpcomingNotAdded.addAll(newlyAdded);
        for (int i = h.size() - 1; i >= 0; i--) {
            yb1 content = h.get(i);
            content.b(newUpcomingNotAdded, h.subList(0, i));
            newUpcomingNotAdded.add(content);
        }
    }

    @Override
    public Path c() {
        c.reset();
        if (k != null) {
            c.set(k.f());
        }
        d.reset();
        if (g) {
            return d;
        }
        // Child paths are appended in reverse list order, each transformed by the group's own
        // matrix only, not by any parent matrix.
        for (int i = h.size() - 1; i >= 0; i--) {
            yb1 content = h.get(i);
            if (content instanceof jr4) {
                d.addPath(((jr4) content).c(), c);
            }
        }
        return d;
    }

    @Override
    public void d(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds are in the parent matrix combined with this group's transform; outBounds is not
        // cleared here, so callers reset it first, as h does.
        c.set(parentMatrix);
        if (k != null) {
            c.preConcat(k.f());
        }
        // Cleared before each child so that a child which adds nothing does not leave the previous
        // child's bounds behind.
        e.set(0F, 0F, 0F, 0F);
        for (int i = h.size() - 1; i >= 0; i--) {
            yb1 content = h.get(i);
            if (content instanceof wr1) {
                ((wr1) content).d(e, c, applyParents);
                outBounds.union(e);
            }
        }
    }

    @Override
    public <T> void f(T property, ev3<T> callback) {
        if (k != null) {
            k.c(property, callback);
        }
    }

    @Override
    public void g(vi3 key, int depth, List<vi3> matchable, vi3 others) {
        if (!key.g(getName(), depth)) {
            return;
        }

        // The "__container" name is not added to the key path, though matching still descends into
        // its children.
        if (!"__container".equals(getName())) {
            others = others.a(getName());

            if (key.c(getName(), depth)) {
                matchable.add(others.i(this));
            }
        }

        if (key.h(getName(), depth)) {
            // Children are matched at the depth the key reports as consumed by this name.
            int newDepth = depth + key.e(getName(), depth);
            for (int i = 0; i < h.size(); i++) {
                yb1 node = h.get(i);
                if (node instanceof wi3) {
                    ((wi3) node).g(key, newDepth, matchable, others);
                }
            }
        }
    }

    @Override
    public String getName() {
        return f;
    }

    @Override
    public void h(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (g) {
            return;
        }
        c.set(parentMatrix);
        int alpha = parentAlpha;
        if (k != null) {
            c.preConcat(k.f());
            // Example: opacity 50 with parentAlpha 255 gives 0.5 × 255 / 255 × 255 = 127.5,
            // truncated to 127.
            int opacity = k.h() == null ? 100 : (int) k.h().h();
            alpha = (int) ((opacity / 100f * parentAlpha / 255f) * 255);
        }
        // The offscreen pass is used only when the drawable's F() flag is set, there are at least
        // two drawable children and the alpha is below 255.
        boolean isDrawingWithLayer = i.F() && l() && alpha != 255;
        if (isDrawingWithLayer) {
            b.set(0, 0, 0, 0);
            d(b, c, true);
            a.setAlpha(alpha);
            ot6.m(canvas, b, a);
        }
        // Inside the offscreen pass, children draw fully opaque because paint a applies the group
        // alpha once.
        int layerAlpha = isDrawingWithLayer ? 255 : alpha;
        for (int i = h.size() - 1; i >= 0; i--) {
            Object content = h.get(i);
            if (content instanceof wr1) {
                ((wr1) content).h(canvas, c, layerAlpha);
            }
        }
        if (isDrawingWithLayer) {
            // Pairs with the ot6.m call made before the children were drawn.
            canvas.restore();
        }
    }

    public List<jr4> j() {
        // Built on the first call; later changes to h are not reflected.
        if (j == null) {
            j = new ArrayList<>();
            for (int i = 0; i < h.size(); i++) {
                yb1 content = h.get(i);
                if (content instanceof jr4) {
                    j.add((jr4) content);
                }
            }
        }
        return j;
    }

    public Matrix k() {
        if (k != null) {
            return k.f();
        }
        // Without a transform, this returns the shared scratch matrix reset to identity.
        c.reset();
        return c;
    }

    /**
     * Stops counting at the second drawable child; returns false for zero or one.
     */
    public final boolean l() {
        int count = 0;
        for (int i = 0; i < h.size(); i++) {
            yb1 content = h.get(i);
            if (content instanceof wr1) {
                count++;
                if (count >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public cc1(uu3 drawable, qj layer, String name, boolean hidden, List<yb1> contents, nc animatableTransform) {
        this.f = name;
        this.i = drawable;
        this.g = hidden;
        this.h = contents;
        // The transform is tied to the layer, and this group passes itself to k.b; its a()
        // callback invalidates the drawable.
        if (animatableTransform != null) {
            k = animatableTransform.b();
            k.a(layer);
            k.b(this);
        }
        List<zi2> visitors = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            yb1 content = contents.get(i);
            if (content instanceof zi2) {
                visitors.add((zi2) content);
            }
        }
        // Visitors were collected from last to first, so this reverse loop calls them in list
        // order, each with a fresh iterator that starts at the end of contents.
        for (int i = visitors.size() - 1; i >= 0; i--) {
            zi2 l = visitors.get(i);
            l.e(contents.listIterator(contents.size()));
        }
    }
}
