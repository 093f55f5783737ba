/*
 * Abstract bridge for fragment transitions whose transition objects are passed as Object;
 * subclasses supply the concrete target, merge, epicenter and shared-element calls, and canHandle
 * tells whether a given object fits. The concrete helpers walk view trees to collect visible or
 * named views, compute a view's on-screen rectangle, and move transition names between views.
 * swapSharedElementNames renames now and schedules the restoration, while setNamesOnViews and
 * restoreNamedViews do all their renaming inside a PreDrawRunner task, so it happens just before
 * the next draw.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UnknownNullness")
public abstract class FragmentTransitionBase {
    /**
     * Treats null like an empty list, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void addTarget(Object transition, View view);

    public abstract void addTargets(Object transition, ArrayList<View> views);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

    public abstract boolean canHandle(Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract void configureSharedElements(Object transition, Object progressTransitionHolder, ArrayList<View> hiddenViews, Object resultView,
                                                 ArrayList<View> sharedElements, Object epicenterView, ArrayList<View> otherSharedElements);

    public abstract void excludeTarget(Object transition, View view, ArrayList<View> targets);

    public abstract Object mergeTransitionsInSequence(Object transitionA, Object transitionB, Object sceneRoot);

    public abstract Object mergeTransitionsTogether(Object transition1, Object transition2, Object transition3);

    public abstract void removeTarget(Object transition, View view);

    public abstract void replaceTargets(Object transition, ArrayList<View> views, ArrayList<View> targets);

    public abstract void setEpicenterRect(Object transition, Rect rect);

    public abstract void setEpicenterTarget(Object transition, View view, ArrayList<View> lastInViews);

    public abstract void setEpicenterView(Object transition, View view);

    public abstract void setSharedElementTargets(Object transition, ArrayList<View> sharedElementsOut, ArrayList<View> sharedElementsIn);

    public abstract Object wrapTransition(Object transition);

    /**
     * Visibility 0 is View.VISIBLE, so an invisible or gone view hides its whole subtree. A
     * ViewGroup marked as a transition group is added as one unit and its children are not
     * visited; any other group is replaced by its visible descendants. Only leaves and transition
     * groups end up in outViews.
     */
    public void addVisibleViews(ArrayList<View> outViews, View view) {
        if (view.getVisibility() == 0) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (TransitionGroupUtils.isTransitionGroup(viewGroup)) {
                    outViews.add(viewGroup);
                } else {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        addVisibleViews(outViews, viewGroup.getChildAt(i));
                    }
                }
            } else {
                outViews.add(view);
            }
        }
    }

    /**
     * Unlike addVisibleViews, a group is both recorded under its own name and descended into. A
     * later view with the same transition name overwrites the earlier map entry, so the last match
     * in traversal order wins.
     */
    public void addNamedViews(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == 0) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    addNamedViews(namedViews, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Works breadth-first over the list itself instead of recursing: entries from start onward act
     * as a queue, and each queued group appends its named children. Entries before start count as
     * already gathered, so such a view is skipped together with its subtree. Only named views are
     * appended, so an unnamed child is not descended into, and an unnamed root gathers nothing.
     * For example, with start=2 and a named root that has two named children, the list grows to 5.
     */
    public static void gatherTransitionViews(List<View> views, View view) {
        int start = views.size();
        if (!containsViewBefore(views, view, start)) {
            if (ViewCompat.getTransitionName(view) != null) {
                views.add(view);
            }
            for (int i = start; i < views.size(); i++) {
                View viewI = (View) views.get(i);
                if (viewI instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) viewI;
                    int count = viewGroup.getChildCount();
                    for (int j = 0; j < count; j++) {
                        View child = viewGroup.getChildAt(j);
                        if (!containsViewBefore(views, child, start) && ViewCompat.getTransitionName(child) != null) {
                            views.add(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the view's own rectangle through its matrix and position, then at each ancestor
     * subtracts that ancestor's scroll, applies its matrix and adds its left and top. Finally it
     * adds the root view's screen location. For example, a 100x50 view at (10,20) inside a parent
     * at (0,0) scrolled 5 down, with the root at screen (0,100), gives (10,115,110,165). If the
     * view is not attached, epicenter is left unchanged.
     */
    public void getBoundsOnScreen(View view, Rect epicenter) {
        if (ViewCompat.isAttachedToWindow(view)) {
            RectF bounds = new RectF();
            bounds.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
            view.getMatrix().mapRect(bounds);
            bounds.offset((float) view.getLeft(), (float) view.getTop());
            // Walk up the hierarchy applying each parent's scroll and transform
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                View parentView = (View) parent;
                bounds.offset((float) (-parentView.getScrollX()), (float) (-parentView.getScrollY()));
                parentView.getMatrix().mapRect(bounds);
                bounds.offset((float) parentView.getLeft(), (float) parentView.getTop());
                parent = parentView.getParent();
            }
            int[] location = new int[2];
            view.getRootView().getLocationOnScreen(location);
            bounds.offset((float) location[0], (float) location[1]);
            epicenter.set(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
        }
    }

    /**
     * names lines up by index with namedViews, and a view with no name adds null. The views are
     * left with no transition name afterwards.
     */
    public ArrayList<String> captureViewNames(ArrayList<View> namedViews) {
        ArrayList<String> names = new ArrayList();
        int numViews = namedViews.size();
        for (int i = 0; i < numViews; i++) {
            View view = (View) namedViews.get(i);
            names.add(ViewCompat.getTransitionName(view));
            ViewCompat.setTransitionName(view, null);
        }
        return names;
    }

    /**
     * Runs in a pre-draw task rather than immediately. Each view's current name is used as a key
     * in namedViews and replaced by the mapped value, so a name missing from the map becomes null.
     */
    public void setNamesOnViews(ViewGroup sceneRoot, final ArrayList<View> views, final Map<String, String> namedViews) {
        PreDrawRunner.schedule(sceneRoot, new Runnable() {
            @Override
            public void run() {
                int numViews = views.size();
                for (int i = 0; i < numViews; i++) {
                    View view = (View) views.get(i);
                    ViewCompat.setTransitionName(view, (String) namedViews.get(ViewCompat.getTransitionName(view)));
                }
            }
        });
    }

    /**
     * This base version ignores the fragment, the transition and the cancel signal, and runs the
     * task immediately on the calling thread.
     */
    public void runDeferred(Fragment fragment, Object sharedElementTransition, CancelSignalHolder cancelSignal, final Runnable runnable) {
        runnable.run();
    }

    /**
     * Maps in the opposite direction to setNamesOnViews: each named view takes the key whose value
     * equals its current name, or null when no entry matches. Views with no name are left alone.
     */
    public void restoreNamedViews(View rootView, final ArrayList<View> sharedElements, final Map<String, String> restoredNames) {
        PreDrawRunner.schedule(rootView, new Runnable() {
            @Override
            public void run() {
                int numViews = sharedElements.size();
                for (int i = 0; i < numViews; i++) {
                    View view = (View) sharedElements.get(i);
                    String name = ViewCompat.getTransitionName(view);
                    if (name != null) {
                        ViewCompat.setTransitionName(view, FragmentTransitionBase.findKeyByValue(restoredNames, name));
                    }
                }
            }
        });
    }

    /**
     * Linear scan over the entries. When several keys share the value, the map's iteration order
     * decides which key is returned. value must be non-null, since equals is called on it.
     */
    public static String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * Compares by identity, not equals, and looks only at the first startIndex entries.
     */
    public static boolean containsViewBefore(List<View> views, View view, int startIndex) {
        for (int i = 0; i < startIndex; i++) {
            if (views.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loop count comes from sharedElementsOut, so sharedElementsIn and sharedElementsOutNames
     * need at least that many entries. Each named incoming view has its name cleared and mapped
     * through currentNamedViews, and the outgoing view whose recorded name matches takes the old
     * name. For example, incoming "a", map a→b, outgoing names [x, b]: the second outgoing view
     * becomes "a".
     */
    public void swapSharedElementNames(View containerView, final ArrayList<View> sharedElementsIn, final ArrayList<View> sharedElementsOut, ArrayList<String> sharedElementsOutNames, Map<String, String> currentNamedViews) {
        final int numSharedElements = sharedElementsOut.size();
        ArrayList<String> outNames = new ArrayList();
        for (int i = 0; i < numSharedElements; i++) {
            View view = (View) sharedElementsIn.get(i);
            String name = ViewCompat.getTransitionName(view);
            outNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(view, null);
                String inName = (String) currentNamedViews.get(name);
                // Hand the name over to the matching view of the other list
                for (int j = 0; j < numSharedElements; j++) {
                    if (inName.equals(sharedElementsOutNames.get(j))) {
                        ViewCompat.setTransitionName((View) sharedElementsOut.get(j), name);
                        break;
                    }
                }
            }
        }
        final ArrayList<String> namesToRestore = sharedElementsOutNames;
        final ArrayList<String> originalNames = outNames;
        // Put the original names back on the next pre-draw
        PreDrawRunner.schedule(containerView, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < numSharedElements; i++) {
                    ViewCompat.setTransitionName((View) sharedElementsOut.get(i), (String) namesToRestore.get(i));
                    ViewCompat.setTransitionName((View) sharedElementsIn.get(i), (String) originalNames.get(i));
                }
            }
        });
    }
}
