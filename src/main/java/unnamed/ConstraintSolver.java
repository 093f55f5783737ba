/*
 * Splits a constraint layout's children into connected groups per axis and, when the layout wraps
 * its content, sizes it from the widest or tallest group. solveGroups first checks every child
 * with canResolve, then sorts children into guidelines, helpers and unanchored widgets. It seeds
 * addToGroup from each of these and from the layout's own anchors, doing the horizontal pass
 * before the vertical one. addToGroup walks a widget's anchors with the same list and group,
 * recording each widget's group id on it. Groups sharing a group-linked widget are merged
 * afterwards, and fewer than two groups ends the method before any measuring.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ConstraintSolver {
    /**
     * Places widget into a group for one orientation (0 horizontal, 1 vertical) and follows its
     * anchors. If the widget already carries an id for that orientation that differs from group,
     * the list is searched for that id. When it is found and a group was passed, intersectWith is
     * called on the passed group with the found one, the passed group is removed from the list,
     * and the found group is used from then on. If the id equals the passed group's id, the call
     * returns at once. Returns the group the widget ended in.
     */
    public static WidgetGroup addToGroup(ConstraintWidget widget, int orientation, ArrayList<WidgetGroup> groups, WidgetGroup group) {
        int groupId = orientation == 0 ? widget.horizontalGroupId : widget.verticalGroupId;
        if (groupId != -1 && (group == null || groupId != group.id)) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                WidgetGroup cacheGroup = groups.get(i);
                if (cacheGroup.getId() == groupId) {
                    if (group != null) {
                        group.intersectWith(orientation, cacheGroup);
                        groups.remove(group);
                    }
                    group = cacheGroup;
                    break;
                }
            }
        } else if (groupId != -1) {
            return group;
        }
        // With no group yet, a ConstraintWidgetGroup may reuse the group whose id matches
        // findFirstAnchorPosition; otherwise a new WidgetGroup for this orientation is created.
        // The chosen group is appended to the list in both cases.
        if (group == null) {
            if (widget instanceof ConstraintWidgetGroup) {
                int id = ((ConstraintWidgetGroup) widget).findFirstAnchorPosition(orientation);
                if (id != -1) {
                    int size2 = groups.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        WidgetGroup cacheGroup2 = groups.get(i2);
                        if (cacheGroup2.getId() == id) {
                            group = cacheGroup2;
                            break;
                        }
                    }
                }
            }
            if (group == null) {
                group = new WidgetGroup(orientation);
            }
            groups.add(group);
        }
        // A false result from addWidget returns here, so this call neither records the widget's
        // group id nor follows its anchors.
        if (!group.addWidget(widget)) {
            return group;
        }
        // A guideline's own anchor is followed on the other axis: a guideline of orientation 0
        // passes 1, and any other orientation passes 0.
        if (widget instanceof ConstraintGuideline) {
            ConstraintGuideline guidelineWidget = (ConstraintGuideline) widget;
            ConstraintAnchor anchor = guidelineWidget.getAnchor();
            if (guidelineWidget.getOrientation() == 0) {
                anchor.addToGroup(1, groups, group);
            } else {
                anchor.addToGroup(0, groups, group);
            }
        }
        // The group id is stored before the anchors are followed, so a later call for this widget
        // with the same group returns at the early exit. The horizontal case walks left and right,
        // the vertical case walks top, baseline and bottom, and the center anchor is walked in
        // both.
        if (orientation == 0) {
            widget.horizontalGroupId = group.getId();
            widget.leftAnchor.addToGroup(orientation, groups, group);
            widget.rightAnchor.addToGroup(orientation, groups, group);
        } else {
            widget.verticalGroupId = group.getId();
            widget.topAnchor.addToGroup(orientation, groups, group);
            widget.baselineAnchor.addToGroup(orientation, groups, group);
            widget.bottomAnchor.addToGroup(orientation, groups, group);
        }
        widget.centerAnchor.addToGroup(orientation, groups, group);
        return group;
    }

    /**
     * Linear search on the id field; returns null when no group in the list has that id.
     */
    public static WidgetGroup findGroupById(ArrayList<WidgetGroup> groups, int id) {
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            WidgetGroup group = groups.get(i);
            if (id == group.id) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns true only when the layout's width or height is WRAP_CONTENT, at least two groups
     * remain, and a group with a positive measured size is chosen; the layout is then switched to
     * FIXED in that dimension. Returns false at once if any child fails canResolve, and also
     * returns false after grouping when one group or none remains.
     */
    public static boolean solveGroups(ConstraintContainer layout, WidgetMeasurer.Measurer measurer) {
        ArrayList<ConstraintWidget> children = layout.getChildren();
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = children.get(i);
            ConstraintWidget.DimensionBehaviour widthBehave = widget.getHorizontalDimensionBehaviour();
            ConstraintWidget.DimensionBehaviour heightBehave = widget.getVerticalDimensionBehaviour();
            if (!canResolve(layout.getHorizontalDimensionBehaviour(), layout.getVerticalDimensionBehaviour(), widthBehave, heightBehave)) {
                return false;
            }
        }
        ArrayList<ConstraintGuideline> horizontalGuidelines = null;
        ArrayList<ConstraintWidgetGroup> horizontalHelpers = null;
        ArrayList<ConstraintGuideline> verticalGuidelines = null;
        ArrayList<ConstraintWidgetGroup> verticalHelpers = null;
        ArrayList<ConstraintWidget> horizontalFree = null;
        ArrayList<ConstraintWidget> verticalFree = null;
        for (int i2 = 0; i2 < childCount; i2++) {
            ConstraintWidget widget2 = children.get(i2);
            ConstraintWidget.DimensionBehaviour widthBehave2 = widget2.getHorizontalDimensionBehaviour();
            ConstraintWidget.DimensionBehaviour heightBehave2 = widget2.getVerticalDimensionBehaviour();
            if (!canResolve(layout.getHorizontalDimensionBehaviour(), layout.getVerticalDimensionBehaviour(), widthBehave2, heightBehave2)) {
                ConstraintContainer.measureChild(0, widget2, measurer, layout.optimizationLevel, WidgetMeasurer.Measure.UNSPECIFIED);
            }
            // The category lists are created lazily, so a list stays null when no child falls into
            // it and its seeding loop below is skipped.
            boolean is_guideLine = widget2 instanceof ConstraintGuideline;
            if (is_guideLine) {
                ConstraintGuideline guideline = (ConstraintGuideline) widget2;
                if (guideline.getOrientation() == 0) {
                    if (horizontalGuidelines == null) {
                        horizontalGuidelines = new ArrayList<>();
                    }
                    horizontalGuidelines.add(guideline);
                }
                if (guideline.getOrientation() == 1) {
                    if (verticalGuidelines == null) {
                        verticalGuidelines = new ArrayList<>();
                    }
                    verticalGuidelines.add(guideline);
                }
            }
            // Helpers are filed crosswise: orientation 0 goes to verticalHelpers and orientation 1
            // to horizontalHelpers. A group widget that is not a Helper is filed in both lists.
            if (widget2 instanceof ConstraintWidgetGroup) {
                if (widget2 instanceof Helper) {
                    Helper helper = (Helper) widget2;
                    if (helper.getOrientation() == 0) {
                        if (verticalHelpers == null) {
                            verticalHelpers = new ArrayList<>();
                        }
                        verticalHelpers.add(helper);
                    }
                    if (helper.getOrientation() == 1) {
                        if (horizontalHelpers == null) {
                            horizontalHelpers = new ArrayList<>();
                        }
                        horizontalHelpers.add(helper);
                    }
                } else {
                    ConstraintWidgetGroup group = (ConstraintWidgetGroup) widget2;
                    if (verticalHelpers == null) {
                        verticalHelpers = new ArrayList<>();
                    }
                    verticalHelpers.add(group);
                    if (horizontalHelpers == null) {
                        horizontalHelpers = new ArrayList<>();
                    }
                    horizontalHelpers.add(group);
                }
            }
            // A widget with no target on either side of an axis is seeded on its own for that
            // axis; guidelines and helpers are excluded. On the vertical axis a baseline target
            // also counts as anchored.
            if (widget2.leftAnchor.target == null && widget2.rightAnchor.target == null && !is_guideLine && !(widget2 instanceof Helper)) {
                if (horizontalFree == null) {
                    horizontalFree = new ArrayList<>();
                }
                horizontalFree.add(widget2);
            }
            if (widget2.topAnchor.target == null && widget2.bottomAnchor.target == null && widget2.baselineAnchor.target == null && !is_guideLine && !(widget2 instanceof Helper)) {
                if (verticalFree == null) {
                    verticalFree = new ArrayList<>();
                }
                verticalFree.add(widget2);
            }
        }
        // Horizontal pass, orientation 0. Seeds come in this order: vertical guidelines, vertical
        // helpers, widgets attached to the layout's left, right and center anchors, then
        // horizontally unanchored widgets. Each seed starts with a null group, so it joins the
        // group its stored id names or a new one.
        ArrayList<WidgetGroup> widgetGroups = new ArrayList<>();
        if (verticalGuidelines != null) {
            Iterator<ConstraintGuideline> it = verticalGuidelines.iterator();
            while (it.hasNext()) {
                addToGroup(it.next(), 0, widgetGroups, null);
            }
        }
        if (verticalHelpers != null) {
            Iterator<ConstraintWidgetGroup> it2 = verticalHelpers.iterator();
            while (it2.hasNext()) {
                ConstraintWidgetGroup helpWidget = it2.next();
                // addChildrenToSolver adds the helper's children into the helper's group, and
                // cleanup then runs on that group with the full list.
                WidgetGroup horz_group = addToGroup(helpWidget, 0, widgetGroups, null);
                helpWidget.addChildrenToSolver(widgetGroups, 0, horz_group);
                horz_group.cleanup(widgetGroups);
            }
        }
        ConstraintAnchor layoutLeft = layout.getAnchor(ConstraintAnchor.Type.LEFT);
        if (layoutLeft.getDependents() != null) {
            for (ConstraintAnchor anchor : layoutLeft.getDependents()) {
                addToGroup(anchor.owner, 0, widgetGroups, null);
            }
        }
        ConstraintAnchor layoutRight = layout.getAnchor(ConstraintAnchor.Type.RIGHT);
        if (layoutRight.getDependents() != null) {
            for (ConstraintAnchor anchor2 : layoutRight.getDependents()) {
                addToGroup(anchor2.owner, 0, widgetGroups, null);
            }
        }
        ConstraintAnchor layoutCenter = layout.getAnchor(ConstraintAnchor.Type.CENTER);
        if (layoutCenter.getDependents() != null) {
            for (ConstraintAnchor anchor3 : layoutCenter.getDependents()) {
                addToGroup(anchor3.owner, 0, widgetGroups, null);
            }
        }
        if (horizontalFree != null) {
            Iterator<ConstraintWidget> it3 = horizontalFree.iterator();
            while (it3.hasNext()) {
                addToGroup(it3.next(), 0, widgetGroups, null);
            }
        }
        // Vertical pass, orientation 1, mirrors the horizontal one: horizontal guidelines,
        // horizontal helpers, widgets on the layout's top, baseline, bottom and center anchors,
        // then vertically unanchored widgets. Center dependents are therefore seeded in both
        // passes.
        if (horizontalGuidelines != null) {
            Iterator<ConstraintGuideline> it4 = horizontalGuidelines.iterator();
            while (it4.hasNext()) {
                addToGroup(it4.next(), 1, widgetGroups, null);
            }
        }
        if (horizontalHelpers != null) {
            Iterator<ConstraintWidgetGroup> it5 = horizontalHelpers.iterator();
            while (it5.hasNext()) {
                ConstraintWidgetGroup group2 = it5.next();
                WidgetGroup vert_group = addToGroup(group2, 1, widgetGroups, null);
                group2.addChildrenToSolver(widgetGroups, 1, vert_group);
                vert_group.cleanup(widgetGroups);
            }
        }
        ConstraintAnchor layoutTop = layout.getAnchor(ConstraintAnchor.Type.TOP);
        if (layoutTop.getDependents() != null) {
            for (ConstraintAnchor anchor4 : layoutTop.getDependents()) {
                addToGroup(anchor4.owner, 1, widgetGroups, null);
            }
        }
        ConstraintAnchor layoutBaseline = layout.getAnchor(ConstraintAnchor.Type.BASELINE);
        if (layoutBaseline.getDependents() != null) {
            for (ConstraintAnchor anchor5 : layoutBaseline.getDependents()) {
                addToGroup(anchor5.owner, 1, widgetGroups, null);
            }
        }
        ConstraintAnchor layoutBottom = layout.getAnchor(ConstraintAnchor.Type.BOTTOM);
        if (layoutBottom.getDependents() != null) {
            for (ConstraintAnchor anchor6 : layoutBottom.getDependents()) {
                addToGroup(anchor6.owner, 1, widgetGroups, null);
            }
        }
        ConstraintAnchor layoutCenter2 = layout.getAnchor(ConstraintAnchor.Type.CENTER);
        if (layoutCenter2.getDependents() != null) {
            for (ConstraintAnchor anchor7 : layoutCenter2.getDependents()) {
                addToGroup(anchor7.owner, 1, widgetGroups, null);
            }
        }
        if (verticalFree != null) {
            Iterator<ConstraintWidget> it6 = verticalFree.iterator();
            while (it6.hasNext()) {
                addToGroup(it6.next(), 1, widgetGroups, null);
            }
        }
        // For a group-linked widget, intersectWith is called on its horizontal group with its
        // vertical group. The vertical group is kept and set to orientation 2, so both measuring
        // loops below consider it, and the horizontal group is dropped. Nothing happens when
        // either id has no group.
        for (int i3 = 0; i3 < childCount; i3++) {
            ConstraintWidget widget3 = children.get(i3);
            if (widget3.isGroupLinked()) {
                WidgetGroup horz_group2 = findGroupById(widgetGroups, widget3.horizontalGroupId);
                WidgetGroup vert_group2 = findGroupById(widgetGroups, widget3.verticalGroupId);
                if (!(horz_group2 == null || vert_group2 == null)) {
                    horz_group2.intersectWith(0, vert_group2);
                    vert_group2.setOrientation(2);
                    widgetGroups.remove(horz_group2);
                }
            }
        }
        // With zero or one group the method returns false without measuring anything.
        if (widgetGroups.size() <= 1) {
            return false;
        }
        WidgetGroup auth = null;
        // Only groups of orientation 0 or 2 are measured for width. Each loses authority first,
        // and the strictly largest width wins, so the first of equal widths is kept and a width of
        // 0 or less never wins. Example: widths 120, 300 and 300 pick the second group and fix the
        // layout width at 300.
        if (layout.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            int max_width = 0;
            Iterator<WidgetGroup> it7 = widgetGroups.iterator();
            while (it7.hasNext()) {
                WidgetGroup group3 = it7.next();
                if (group3.getOrientation() != 1) {
                    group3.setAuthoritative(false);
                    int width = group3.measure(layout.getLinearSystem(), 0);
                    if (width > max_width) {
                        max_width = width;
                        auth = group3;
                    }
                }
            }
            if (auth != null) {
                layout.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                layout.setWidth(max_width);
                auth.setAuthoritative(true);
            }
        }
        WidgetGroup auth2 = null;
        // The same selection runs for height over groups of orientation 1 or 2, so a merged group
        // can end up authoritative on both axes.
        if (layout.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            int max_height = 0;
            Iterator<WidgetGroup> it8 = widgetGroups.iterator();
            while (it8.hasNext()) {
                WidgetGroup group4 = it8.next();
                if (group4.getOrientation() != 0) {
                    group4.setAuthoritative(false);
                    int height = group4.measure(layout.getLinearSystem(), 1);
                    if (height > max_height) {
                        max_height = height;
                        auth2 = group4;
                    }
                }
            }
            if (auth2 != null) {
                layout.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                layout.setHeight(max_height);
                auth2.setAuthoritative(true);
            }
        }
        return auth != null || auth2 != null;
    }

    /**
     * The first two arguments are the layout's width and height behaviours, the last two the
     * child's. A child dimension counts as resolved when it is FIXED, WRAP_CONTENT, or
     * MATCH_PARENT inside a parent dimension that is not WRAP_CONTENT. One resolved dimension is
     * enough: a MATCH_PARENT width in a wrap-content layout with a FIXED height returns true.
     * False comes only when neither dimension resolves.
     */
    public static boolean canResolve(ConstraintWidget.DimensionBehaviour dimensionBehaviorWidth, ConstraintWidget.DimensionBehaviour dimensionBehaviorHeight, ConstraintWidget.DimensionBehaviour dimensionBehaviourWidth2, ConstraintWidget.DimensionBehaviour dimensionBehaviourHeight2) {
        boolean width_resolved = false;
        boolean height_resolved = false;
        if (dimensionBehaviourWidth2 == ConstraintWidget.DimensionBehaviour.FIXED || dimensionBehaviourWidth2 == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT || (dimensionBehaviourWidth2 == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && dimensionBehaviorWidth != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT)) {
            width_resolved = true;
        }
        if (dimensionBehaviourHeight2 == ConstraintWidget.DimensionBehaviour.FIXED || dimensionBehaviourHeight2 == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT || (dimensionBehaviourHeight2 == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && dimensionBehaviorHeight != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT)) {
            height_resolved = true;
        }
        if (width_resolved || height_resolved) {
            return true;
        }
        return false;
    }
}
