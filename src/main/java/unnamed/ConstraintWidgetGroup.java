/*
 * Gathers widgets into a growable array and feeds them to a WidgetGroup. onError appends a widget,
 * onCancel empties the array, addChildrenToSolver adds every child to a group and then resolves
 * dependents, and findFirstAnchorPosition reads the first set group index for one axis.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public class ConstraintWidgetGroup extends ConstraintWidget implements ResultCallback6 {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void onError(ConstraintWidget constraintWidget) {
        // Null and the group itself are never stored.
        if (!(constraintWidget == this || constraintWidget == null)) {
            int i = this.childCount + 1;
            ConstraintWidget[] constraintWidgetArr = this.children;
            // Capacity doubles when full: with 4 slots and childCount 4, i is 5, so the array
            // grows to 8.
            if (i > constraintWidgetArr.length) {
                this.children = Arrays.copyOf(constraintWidgetArr, constraintWidgetArr.length * 2);
            }
            ConstraintWidget[] constraintWidgetArr2 = this.children;
            int i2 = this.childCount;
            constraintWidgetArr2[i2] = constraintWidget;
            this.childCount = i2 + 1;
        }
    }

    @Override
    public void onCancel() {
        this.childCount = 0;
        Arrays.fill(this.children, null);
    }

    /**
     * Every child is added to the group before any findDependents call runs; each call then gets
     * the same index i, list and group.
     */
    public void addChildrenToSolver(ArrayList<WidgetGroup> arrayList, int i, WidgetGroup widgetGroup) {
        for (int i2 = 0; i2 < this.childCount; i2++) {
            widgetGroup.add(this.children[i2]);
        }
        for (int i3 = 0; i3 < this.childCount; i3++) {
            ConstraintSolver.findDependents(this.children[i3], i, arrayList, widgetGroup);
        }
    }

    /**
     * Axis 0 reads horizontalGroup and axis 1 reads verticalGroup; it returns the first child's
     * value that is not -1, or -1 if none is set or the axis is neither 0 nor 1.
     */
    public int findFirstAnchorPosition(int i) {
        for (int i2 = 0; i2 < this.childCount; i2++) {
            ConstraintWidget constraintWidget = this.children[i2];
            if (i == 0) {
                int i3 = constraintWidget.horizontalGroup;
                if (i3 != -1) {
                    return i3;
                }
            }
            if (i == 1) {
                int i4 = constraintWidget.verticalGroup;
                if (i4 != -1) {
                    return i4;
                }
            }
        }
        return -1;
    }

    @Override
    public void onSuccess(ConstraintContainer constraintContainer) {
    }
}
