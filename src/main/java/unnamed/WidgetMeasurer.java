/*
 * Measures the children of a constraint container and drives its layout passes. measure() may
 * first try a direct measure through the container when flag 64 or 128 is set in the optimization
 * level and no child rules that out; if both axes are measured that way it returns at once.
 * Otherwise it measures the children, collects those with a MATCH_CONSTRAINT axis, runs a first
 * layout, then re-measures that list and lays out again, at most twice more, while any size or
 * baseline changes. All measuring goes through one shared Measure filled per widget and handed to
 * the container's Measurer.
 */
package unnamed;

import java.util.ArrayList;

import unnamed.ConstraintWidget.DimensionBehaviour;

public class WidgetMeasurer {
    /**
     * Receives setPass and layout() in tracePass; measure() also reads its G() and F() when
     * seeding maxRight and maxBottom.
     */
    public ConstraintContainer container;
    /**
     * One Measure reused for every widget, so each measureWidget call overwrites the previous
     * widget's inputs and results; callers copy results out before the next call.
     */
    public WidgetMeasurer.Measure measure;
    /**
     * Filled by collectMatchWidgets and read by the re-measure loops in measure(); its contents
     * are replaced on each collection.
     */
    public final ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    public WidgetMeasurer(ConstraintContainer container) {
        this.measure = new WidgetMeasurer.Measure();
        this.container = container;
    }

    /**
     * Loads the widget's two behaviours and two dimensions into the shared Measure, clears the
     * measured flag, records the strategy, lets the measurer fill the results, then passes width,
     * height, baseline flag and baseline to the widget. Returns the measured flag as the measurer
     * left it.
     */
    public final boolean measureWidget(WidgetMeasurer.Measurer measurer, ConstraintWidget widget, int measureStrategy) {
        this.measure.horizontalBehavior = widget.y();
        this.measure.verticalBehavior = widget.O();
        this.measure.horizontalDimension = widget.R();
        this.measure.verticalDimension = widget.v();
        WidgetMeasurer.Measure currentMeasure = this.measure;
        currentMeasure.measured = false;
        currentMeasure.measureStrategy = measureStrategy;
        boolean horizontalMatchConstraints = currentMeasure.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatchConstraints = this.measure.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalUseRatio = horizontalMatchConstraints && widget.Z > 0.0F;
        boolean verticalUseRatio = verticalMatchConstraints && widget.Z > 0.0F;
        // A MATCH_CONSTRAINT axis on a widget with Z above zero whose u entry for that axis is 4
        // is handed to the measurer as FIXED; only the Measure copy changes, not the widget.
        if (horizontalUseRatio && widget.u[0] == 4) {
            this.measure.horizontalBehavior = DimensionBehaviour.FIXED;
        }

        if (verticalUseRatio && widget.u[1] == 4) {
            this.measure.verticalBehavior = DimensionBehaviour.FIXED;
        }

        measurer.measure(widget, this.measure);
        widget.b1(this.measure.measuredWidth);
        widget.C0(this.measure.measuredHeight);
        widget.B0(this.measure.measuredHasBaseline);
        widget.r0(this.measure.measuredBaseline);
        // The strategy drops back to UNSPECIFIED after every call, while measured stays as set so
        // it can be returned.
        this.measure.measureStrategy = WidgetMeasurer.Measure.UNSPECIFIED;
        return this.measure.measured;
    }

    /**
     * Measures each child once with the UNSPECIFIED strategy, skipping guidelines, Helper
     * instances, children with g0() true and children deferred below; finishMeasuring runs once at
     * the end, even when no child was measured.
     */
    public final void measureChildren(ConstraintContainer constraintContainer) {
        int childCount = constraintContainer.children.size();
        boolean optimiseDimensions = constraintContainer.hasOptimization(64);
        WidgetMeasurer.Measurer measurer = constraintContainer.getMeasurer();

        for (int i = 0; i < childCount; ++i) {
            ConstraintWidget child = constraintContainer.children.get(i);
            if (!(child instanceof ConstraintGuideline) && !(child instanceof Helper) && !child.g0()) {
                // With flag 64, a child whose d and e anchors both already hold resolved
                // dimensions is skipped.
                if (optimiseDimensions) {
                    AppContext left = child.d;
                    if (left != null) {
                        AppContext right = child.e;
                        if (right != null && left.dimension.resolved && right.dimension.resolved) {
                            continue;
                        }
                    }
                }

                DimensionBehaviour horizontalBehavior = child.s(0);
                DimensionBehaviour verticalBehavior = child.s(1);
                // containsCycle marks a child to leave unmeasured in this loop. It starts true
                // when both axes are MATCH_CONSTRAINT and neither s nor t is 1, e.g. s = 0 and t =
                // 2 gives true.
                boolean containsCycle = horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT && child.s != 1 && verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT && child.t != 1;
                // With flag 1 and a child that is not an ItemFlagGroup, more cases defer it: a
                // single MATCH_CONSTRAINT axis whose s or t is 0 while d0() is false, or any
                // MATCH_CONSTRAINT axis with Z above zero.
                if (!containsCycle && constraintContainer.hasOptimization(1) && !(child instanceof ItemFlagGroup)) {
                    if (horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT && child.s == 0 && verticalBehavior != DimensionBehaviour.MATCH_CONSTRAINT && !child.d0()) {
                        containsCycle = true;
                    }

                    if (verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT && child.t == 0 && horizontalBehavior != DimensionBehaviour.MATCH_CONSTRAINT && !child.d0()) {
                        containsCycle = true;
                    }

                    if ((horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT || verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT) && child.Z > 0.0F) {
                        containsCycle = true;
                    }
                }

                if (!containsCycle) {
                    this.measureWidget(measurer, child, WidgetMeasurer.Measure.UNSPECIFIED);
                }
            }
        }

        measurer.finishMeasuring();
    }

    /**
     * Applies the two sizes to the argument and runs one layout tagged with passNumber.
     */
    public final void tracePass(ConstraintContainer constraintContainer, String pass, int passNumber, int sizeDependentPosition, int sizeIndependentPosition) {
        // G() and F() are saved, zeroed through R0 and Q0 while b1 and C0 take the new sizes, then
        // restored, so the sizes are applied while both are zero.
        int minWidth = constraintContainer.G();
        int minHeight = constraintContainer.F();
        constraintContainer.R0(0);
        constraintContainer.Q0(0);
        constraintContainer.b1(sizeDependentPosition);
        constraintContainer.C0(sizeIndependentPosition);
        constraintContainer.R0(minWidth);
        constraintContainer.Q0(minHeight);
        // Pass number and layout go to the field container while the sizes above go to the
        // argument; measure() passes its own argument here.
        this.container.setPass(passNumber);
        this.container.layout();
    }

    /**
     * Returns 0L on both paths. After an optional direct measure that can end early, it runs the
     * child measure, the first pass and up to two re-measure passes, restoring the container's
     * optimization level before returning.
     */
    public long measure(ConstraintContainer constraintContainer, int optimizationLevel, int paddingX, int paddingY, int widthMode, int horizontalPadding, int heightMode, int verticalPadding, int widthUsed, int heightUsed) {
        Measurer measurer = constraintContainer.getMeasurer();
        int childCount = constraintContainer.children.size();
        // Captured before the direct-measure step can call b1 or C0, and reused by every tracePass
        // below.
        int startingWidth = constraintContainer.R();
        int startingHeight = constraintContainer.v();
        boolean optimizeWrapHeight = ConstraintMatchSolver.hasFlag(optimizationLevel, 128);
        boolean doOptimization = optimizeWrapHeight || ConstraintMatchSolver.hasFlag(optimizationLevel, 64);
        int i;
        ConstraintWidget widget;
        boolean optimizeInterval;
        // Direct measuring is abandoned at the first child that is an ItemFlagGroup or has d0() or
        // f0() true.
        if (doOptimization) {
            for (i = 0; i < childCount; ++i) {
                widget = constraintContainer.children.get(i);
                DimensionBehaviour measuredWidthBehaviour = widget.y();
                DimensionBehaviour measuredHeightBehaviour = widget.O();
                optimizeInterval = measuredWidthBehaviour == DimensionBehaviour.MATCH_CONSTRAINT && measuredHeightBehaviour == DimensionBehaviour.MATCH_CONSTRAINT && widget.t() > 0.0F;
                if (widget.d0() && optimizeInterval || widget.f0() && optimizeInterval || widget instanceof ItemFlagGroup || widget.d0() || widget.f0()) {
                    doOptimization = false;
                    break;
                }
            }
        }

        if (doOptimization) {
            // the shared solver value is only read here
            epsilon eps = LinearSystem.x;
        }

        // 1073741824 is the exact measure mode
        boolean optimize = doOptimization && (widthMode == 1073741824 && heightMode == 1073741824 || optimizeWrapHeight);
        boolean measured = false;
        int measuredCount = 0;
        // Reached only when both modes are exact, or when flag 128 is set whatever the modes.
        if (optimize) {
            // i takes the smaller of E() and horizontalPadding, e.g. E() = 500 and
            // horizontalPadding = 400 give 400; in exact width mode a differing R() is replaced
            // through b1 and the graph is invalidated so it is rebuilt for the new size.
            i = Math.min(constraintContainer.E(), horizontalPadding);
            int maxHeight = Math.min(constraintContainer.D(), verticalPadding);
            if (widthMode == 1073741824 && constraintContainer.R() != i) {
                constraintContainer.b1(i);
                constraintContainer.invalidateGraph();
            }

            if (heightMode == 1073741824 && constraintContainer.v() != maxHeight) {
                constraintContainer.C0(maxHeight);
                constraintContainer.invalidateGraph();
            }

            // measuredCount counts axes measured directly: 2 when both are exact, otherwise 1 for
            // each exact axis measured by directMeasureWithOrientation after directMeasureSetup.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                measured = constraintContainer.directMeasure(optimizeWrapHeight);
                measuredCount = 2;
            } else {
                measured = constraintContainer.directMeasureSetup(optimizeWrapHeight);
                if (widthMode == 1073741824) {
                    measured &= constraintContainer.directMeasureWithOrientation(optimizeWrapHeight, 0);
                    measuredCount = 1;
                }

                if (heightMode == 1073741824) {
                    measured &= constraintContainer.directMeasureWithOrientation(optimizeWrapHeight, 1);
                    ++measuredCount;
                }
            }

            // Results are copied back only when every direct step succeeded.
            if (measured) {
                constraintContainer.updateFromRuns(widthMode == 1073741824, heightMode == 1073741824);
            }
        }

        // Early exit only when both axes were measured directly and succeeded; with flag 128 and
        // one exact axis, measuredCount is 1 and the full path still runs.
        boolean measuredSpecificDimensions = measured && measuredCount == 2;
        if (measuredSpecificDimensions) {
            return 0L;
        } else {
            // i now holds the optimization level, written back just before the final return.
            i = constraintContainer.getOptimizationLevel();
            if (childCount > 0) {
                this.measureChildren(constraintContainer);
            }

            // Collected after measureChildren, then the first pass lays out at the starting size
            // captured on entry.
            this.collectMatchWidgets(constraintContainer);
            int matchWidgetCount = this.widgets.size();
            if (childCount > 0) {
                this.tracePass(constraintContainer, "First pass", 0, startingWidth, startingHeight);
            }

            // The two flags are reused: optimizeWrapHeight now records whether the container's y()
            // is WRAP_CONTENT, doOptimization whether its O() is.
            if (matchWidgetCount > 0) {
                optimizeWrapHeight = constraintContainer.y() == DimensionBehaviour.WRAP_CONTENT;
                doOptimization = constraintContainer.O() == DimensionBehaviour.WRAP_CONTENT;
                // maxRight and maxBottom start at the larger of the argument's R() or v() and the
                // field container's G() or F(), and grow to a widget's K() or p() plus its right
                // or bottom margin when that extends past them.
                int maxRight = Math.max(constraintContainer.R(), this.container.G());
                int maxBottom = Math.max(constraintContainer.v(), this.container.F());
                boolean solved = false;

                int measuredHeight;
                int measuredWidth;
                int bottom;
                int right;
                for (measuredWidth = 0; measuredWidth < matchWidgetCount; ++measuredWidth) {
                    widget = this.widgets.get(measuredWidth);
                    // ItemFlagGroup widgets are measured once with RESOLVE before the main loop,
                    // which skips them; a change in either size, or isCancelled() true, marks that
                    // another layout is needed.
                    if (widget instanceof ItemFlagGroup) {
                        measuredHeight = widget.R();
                        bottom = widget.v();
                        solved |= this.measureWidget(measurer, widget, WidgetMeasurer.Measure.RESOLVE);
                        right = widget.R();
                        int frameHeight = widget.v();
                        if (right != measuredHeight) {
                            widget.b1(right);
                            if (optimizeWrapHeight && widget.K() > maxRight) {
                                maxRight = Math.max(maxRight, widget.K() + widget.m(WidgetAnchor.Side.RIGHT).getMargin());
                            }

                            solved = true;
                        }

                        if (frameHeight != bottom) {
                            widget.C0(frameHeight);
                            if (doOptimization && widget.p() > maxBottom) {
                                maxBottom = Math.max(maxBottom, widget.p() + widget.m(WidgetAnchor.Side.BOTTOM).getMargin());
                            }

                            solved = true;
                        }

                        solved |= ((ItemFlagGroup) widget).isCancelled();
                    }
                }

                // measuredWidth now counts extra passes: pass 0 re-measures with RESOLVE, pass 1
                // with EXACT.
                measuredWidth = 0;

                while (measuredWidth < 2) {
                    for (measuredHeight = 0; measuredHeight < matchWidgetCount; ++measuredHeight) {
                        widget = this.widgets.get(measuredHeight);
                        // Skipped here: ResultCallback6 and ItemFlagGroup instances, guidelines,
                        // widgets whose Q() is 8 and, when the direct path ran, widgets whose d
                        // and e dimensions are both resolved.
                        if ((!(widget instanceof ResultCallback6) || widget instanceof ItemFlagGroup) && !(widget instanceof ConstraintGuideline) && widget.Q() != 8 && (!optimize || !widget.d.dimension.resolved || !widget.e.dimension.resolved) && !(widget instanceof ItemFlagGroup)) {
                            bottom = widget.R();
                            right = widget.v();
                            int baseline = widget.n();
                            int measureType = WidgetMeasurer.Measure.RESOLVE;
                            if (measuredWidth == 1) {
                                measureType = WidgetMeasurer.Measure.EXACT;
                            }

                            solved |= this.measureWidget(measurer, widget, measureType);
                            int newWidth = widget.R();
                            int newHeight = widget.v();
                            if (newWidth != bottom) {
                                widget.b1(newWidth);
                                if (optimizeWrapHeight && widget.K() > maxRight) {
                                    maxRight = Math.max(maxRight, widget.K() + widget.m(WidgetAnchor.Side.RIGHT).getMargin());
                                }

                                solved = true;
                            }

                            if (newHeight != right) {
                                widget.C0(newHeight);
                                if (doOptimization && widget.p() > maxBottom) {
                                    maxBottom = Math.max(maxBottom, widget.p() + widget.m(WidgetAnchor.Side.BOTTOM).getMargin());
                                }

                                solved = true;
                            }

                            // A changed baseline counts as a change only when U() is true.
                            if (widget.U() && baseline != widget.n()) {
                                solved = true;
                            }
                        }
                    }

                    // Any change triggers a layout with pass number 1, then 2, and clears the
                    // flag; no change ends the loop. E.g. a widget at width 100 that comes back
                    // 120 in pass 0 gives a layout with pass 1 and an EXACT re-measure; if nothing
                    // moves then, the loop stops with no further layout.
                    if (solved) {
                        ++measuredWidth;
                        this.tracePass(constraintContainer, "intermediate pass", measuredWidth, startingWidth, startingHeight);
                        solved = false;
                    } else {
                        break;
                    }
                }
            }

            constraintContainer.setOptimizationLevel(i);
            return 0L;
        }
    }

    /**
     * Rebuilds the list from children with MATCH_CONSTRAINT on either axis, in child order, then
     * invalidates the container's graph.
     */
    public void collectMatchWidgets(ConstraintContainer container) {
        this.widgets.clear();
        int childCount = container.children.size();

        for (int i = 0; i < childCount; ++i) {
            ConstraintWidget child = container.children.get(i);
            DimensionBehaviour widthBehavior = child.y();
            DimensionBehaviour heightBehavior = child.O();
            if (widthBehavior == DimensionBehaviour.MATCH_CONSTRAINT || heightBehavior == DimensionBehaviour.MATCH_CONSTRAINT) {
                this.widgets.add(child);
            }
        }

        container.invalidateGraph();
    }

    /**
     * Supplied by the container; after measure returns, measureWidget reads measuredWidth,
     * measuredHeight, the baseline fields and measured from the Measure, and finishMeasuring is
     * called once after measureChildren's loop.
     */
    public interface Measurer {
        void measure(ConstraintWidget widget, WidgetMeasurer.Measure measure);

        void finishMeasuring();
    }

    /**
     * Scratch record between WidgetMeasurer and a Measurer: the behaviours, dimensions and
     * strategy go in, the measured fields come out.
     */
    public static class Measure {
        /**
         * Strategy codes: UNSPECIFIED for the first child measure, RESOLVE for the first
         * re-measure pass and for ItemFlagGroup widgets, EXACT for the second pass.
         */
        public static int UNSPECIFIED = 0;
        public static int RESOLVE = 1;
        public static int EXACT = 2;
        public DimensionBehaviour horizontalBehavior;
        public DimensionBehaviour verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredWidth;
        public int measuredHeight;
        public boolean measuredHasBaseline;
        public int measuredBaseline;
        public int measureStrategy;
        public boolean measured;

        public Measure() {
        }
    }
}
