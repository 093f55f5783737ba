/*
 * Groups constraint widgets by orientation and measures their extent with a LinearSystem. Each
 * group takes a sequential id from a shared static counter. intersectWith adds this group's
 * widgets to another group, tags them with that group's id, and records it in linkedId. cleanup
 * repeats that merge for a linked group and removes empty groups from the list. measureChain feeds
 * the container and widgets into the solver, adds chain constraints when the container has chains,
 * solves, and returns the container's span.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WidgetGroup {
    /**
     * Each constructor takes the current value and then increments it, so ids run 0, 1, 2 in
     * creation order.
     */
    public static int nextId = 0;
    /**
     * Filled only by measureChain; until then it stays null.
     */
    public ArrayList<WidgetMeasure> measures = null;
    /**
     * 0 is horizontal, 1 vertical and 2 both, as getOrientationName reads it.
     */
    public int orientation = 0;
    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();
    /**
     * -1 means this group has not been merged into another group.
     */
    public int linkedId = -1;
    public int id = -1;

    public class WidgetMeasure {

        // Reads the widget's anchor values from the solver without keeping them.
        public WidgetMeasure(ConstraintWidget widget, LinearSystem system, int orientation) {
            new WeakReference<>(widget);
            system.y(widget.K);
            system.y(widget.L);
            system.y(widget.M);
            system.y(widget.N);
            system.y(widget.O);
        }
    }

    public WidgetGroup(int orientation) {
        this.id = nextId;
        nextId++;
        this.orientation = orientation;
    }

    public boolean addWidget(ConstraintWidget widget) {
        // The contains check keeps each widget at most once, at the cost of a linear scan per add.
        if (this.widgets.contains(widget)) {
            return false;
        }
        this.widgets.add(widget);
        return true;
    }

    public void cleanup(ArrayList<WidgetGroup> groups) {
        int size = this.widgets.size();
        // Only a group that is linked and not empty merges again. Every group in the list whose id
        // equals linkedId receives this group's widgets.
        if (this.linkedId != -1 && size > 0) {
            int j = 0;
            while (true) {
                if (j >= groups.size()) {
                    break;
                }
                WidgetGroup widgetGroup = groups.get(j);
                if (this.linkedId == widgetGroup.id) {
                    intersectWith(this.orientation, widgetGroup);
                }
                j++;
            }
        }
        // An empty group removes itself from the list passed in.
        if (size == 0) {
            groups.remove(this);
        }
    }

    public int getId() {
        return this.id;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public final String getOrientationName() {
        int i = this.orientation;
        if (i == 0) {
            return "Horizontal";
        }
        if (i == 1) {
            return "Vertical";
        }
        if (i == 2) {
            return "Both";
        }
        return "Unknown";
    }

    public int measure(LinearSystem system, int orientation) {
        // An empty group returns 0 without touching the solver; measureChain would fail on
        // widgets.get(0) for an empty list.
        if (this.widgets.size() == 0) {
            return 0;
        }
        return measureChain(system, this.widgets, orientation);
    }

    public void intersectWith(int orientation, WidgetGroup group) {
        Iterator<ConstraintWidget> it = this.widgets.iterator();
        while (it.hasNext()) {
            ConstraintWidget widget = it.next();
            group.addWidget(widget);
            // Orientation 0 stores the target id in r0; any other value stores it in s0.
            if (orientation == 0) {
                widget.r0 = group.getId();
            } else {
                widget.s0 = group.getId();
            }
        }
        // Recording the target id lets a later cleanup repeat the merge into the same group.
        this.linkedId = group.id;
    }

    public void setAuthoritative(boolean authoritative) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final int measureChain(LinearSystem system, ArrayList<ConstraintWidget> widgets, int orientation) {
        int start;
        int end;
        // The container comes from the first widget only, and its chain counts decide whether
        // chain constraints are added.
        ConstraintContainer container = (ConstraintContainer) widgets.get(0).I();
        system.E();
        container.g(system, false);
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).g(system, false);
        }
        if (orientation == 0 && container.horizontalChainCount > 0) {
            ChainConstraints.apply(container, system, widgets, 0);
        }
        if (orientation == 1 && container.verticalChainCount > 0) {
            ChainConstraints.apply(container, system, widgets, 1);
        }
        // A solver failure is printed and not rethrown, so the method goes on reading whatever
        // values the solver holds.
        try {
            system.A();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.measures = new ArrayList<>();
        for (int i2 = 0; i2 < widgets.size(); i2++) {
            this.measures.add(new WidgetMeasure(widgets.get(i2), system, orientation));
        }
        // Orientation 0 measures from the container's K value to its M value; any other
        // orientation uses L to N. For example, start 0 and end 320 return 320.
        if (orientation == 0) {
            start = system.y(container.K);
            end = system.y(container.M);
            system.E();
        } else {
            start = system.y(container.L);
            end = system.y(container.N);
            system.E();
        }
        return end - start;
    }

    @Override
    public String toString() {
        // Produces text such as "Vertical [3] < a b >", where each name comes from widget.r().
        String state = getOrientationName() + " [" + this.id + "] <";
        Iterator<ConstraintWidget> it = this.widgets.iterator();
        while (it.hasNext()) {
            ConstraintWidget widget = it.next();
            state = state + " " + widget.r();
        }
        return state + " >";
    }
}
