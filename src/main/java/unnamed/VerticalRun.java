/*
 * Solves the vertical position and height of one layout widget as a node in a dependency graph.
 * apply runs first. It resolves the height where it is fixed or set by a fixed parent. Otherwise
 * it wires the start, end and baseline anchors and the dimension to the nodes they wait on, using
 * fixed offsets when the height is known and gain links through the dimension when it is not.
 * update is then called as dependencies resolve; it finishes ratio or percent heights and places
 * start and end between their targets using the widget's bias. applyToWidget writes the resolved
 * top back as the widget's y.
 */
package unnamed;

public class VerticalRun extends AppContext {
    /**
     * Extra anchor for the baseline, placed relative to start by the widget's baseline distance.
     */
    public Anchor baselineNode = new Anchor(this);
    /**
     * Created in apply only for widgets with a baseline. It is passed as the gain source for
     * baseline links and otherwise stays null.
     */
    public DimensionDependencyNode alignmentRun = null;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
        this.start.type = Anchor.Type.TOP;
        this.end.type = Anchor.Type.BOTTOM;
        this.baselineNode.type = Anchor.Type.BASELINE;
        this.marginFactor = 1;
    }

    @Override
    public void update(AnchorTarget dependency) {
        // START and END are handed to the base class. CENTER places the run between the widget's
        // top and bottom anchors and returns at once, skipping the sizing and placement below.
        switch (this.runType) {
            case START:
                applyStart(dependency);
                break;
            case END:
                applyEnd(dependency);
                break;
            case CENTER:
                ConstraintWidget currentWidget = widget;
                applyCenter(dependency, currentWidget.mTop, currentWidget.mBottom, 1);
                return;
        }

        // A match-constraint height that is ready but unresolved can come from another run's size.
        // Behaviour 2 scales the parent's height, and behaviour 3 follows the widget's width
        // through its ratio.
        if (this.dimension.readyToSolve && !this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            ConstraintWidget currentWidget = widget;
            switch (currentWidget.verticalBehaviour) {
                case 2:
                    ConstraintWidget parent = currentWidget.getParent();
                    if (parent != null) {
                        AppContext parentRun = parent.verticalRun;
                        if (parentRun.dimension.resolved) {
                            // Example: a factor of 0.5 and a parent height of 301 give 150.5, and
                            // adding 0.5 before truncating rounds it to 151.
                            float preciseValue = widget.dimensionRatio * parentRun.dimension.value;
                            int value = (int) (preciseValue + 0.5f);
                            this.dimension.resolve(value);
                        }
                    }
                    break;
                case 3:
                    if (currentWidget.horizontalRun.dimension.resolved) {
                        int height;
                        float preciseHeight;
                        // Side 0 multiplies the width by the ratio, and sides 1 and -1 divide by
                        // it. Width 200 with ratio 2 gives 400 for side 0 and 100 for the others;
                        // any other side resolves to 0.
                        switch (currentWidget.getDimensionRatioSide()) {
                            case 0:
                                preciseHeight = widget.getDimensionRatio() * widget.horizontalRun.dimension.value;
                                height = (int) (preciseHeight + 0.5f);
                                break;
                            case 1:
                                preciseHeight = widget.horizontalRun.dimension.value / widget.getDimensionRatio();
                                height = (int) (preciseHeight + 0.5f);
                                break;
                            case -1:
                                preciseHeight = widget.horizontalRun.dimension.value / widget.getDimensionRatio();
                                height = (int) (preciseHeight + 0.5f);
                                break;
                            default:
                                height = 0;
                                break;
                        }
                        this.dimension.resolve(height);
                    }
                    break;
                default:
                    break;
            }
        }

        Anchor startAnchor = this.start;
        if (startAnchor.readyToSolve) {
            Anchor endAnchor = this.end;

            if (endAnchor.readyToSolve) {
                // Nothing is left to do once both ends and the height are known.
                if (startAnchor.resolved && endAnchor.resolved && this.dimension.resolved) {
                    return;
                }

                // An unresolved match-constraint height outside a chain, when horizontalBehaviour
                // is 0, stretches to fill its targets. A start target at 10 with margin 8 and an
                // end target at 200 with margin -8 give start 18, end 192 and height 174.
                if (!this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && widget.horizontalBehaviour == 0 && !widget.isInChain()) {
                    Anchor startTarget = this.start.dependencies.get(0);
                    Anchor endTarget = this.end.dependencies.get(0);
                    int startPos = startTarget.value + this.start.margin;
                    int endPos = endTarget.value + this.end.margin;
                    this.start.resolve(startPos);
                    this.end.resolve(endPos);
                    this.dimension.resolve(endPos - startPos);
                    return;
                }

                // In match mode 1 the available span is capped by dimension.index: a span of 174
                // with index 120 resolves to 120, while a span of 100 stays 100.
                if (!this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && this.matchMode == 1
                        && this.start.dependencies.size() > 0 && this.end.dependencies.size() > 0) {
                    Anchor startTarget = this.start.dependencies.get(0);
                    Anchor endTarget = this.end.dependencies.get(0);
                    int startPos = startTarget.value + this.start.margin;
                    int endPos = endTarget.value + this.end.margin;
                    int dim = endPos - startPos;

                    if (dim < this.dimension.index) {
                        this.dimension.resolve(dim);
                    } else {
                        this.dimension.resolve(this.dimension.index);
                    }
                }

                // The placement below needs a known height, so an unresolved height waits for a
                // later update.
                if (!this.dimension.resolved) {
                    return;
                }

                if (this.start.dependencies.size() > 0
                        && this.end.dependencies.size() > 0) {
                    Anchor startTarget = this.start.dependencies.get(0);
                    Anchor endTarget = this.end.dependencies.get(0);
                    int startPos = startTarget.value + this.start.margin;
                    int endPos = endTarget.value + this.end.margin;
                    float bias = widget.getBiasPercent();
                    // When both ends target the same anchor, the margins are dropped and the
                    // widget is centered on that anchor with bias 0.5.
                    if (startTarget == endTarget) {
                        startPos = startTarget.value;
                        endPos = endTarget.value;
                        bias = 0.5f;
                    }
                    // Example: targets at 0 and 100, height 40 and bias 0.3 leave a free distance
                    // of 60. Start is 0 + 0.5 + 18, truncated to 18, and end is 58.
                    int distance = endPos - startPos - this.dimension.value;
                    this.start.resolve((int) (startPos + 0.5f + (distance * bias)));
                    this.end.resolve(this.start.value + this.dimension.value);
                }
            }
        }
    }

    @Override
    public void apply() {
        ConstraintWidget currentWidget = widget;
        // A fixed-dimension widget's height is known up front, so it is resolved before any links
        // are built.
        if (currentWidget.isDimensionFixed) {
            this.dimension.resolve(currentWidget.getHeight());
        }

        if (!this.dimension.resolved) {
            this.dimensionBehaviour = widget.getVerticalDimensionBehaviour();
            if (widget.hasBaseline()) {
                // Must exist before the connectWithGain calls below, which pass it as the
                // baseline's gain source.
                alignmentRun = new ContextTask(this);
            }

            // Match-constraint heights are resolved later, in update or through the dependency
            // links added below.
            if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            } else if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
                ConstraintWidget parent = widget.getParent();
                if (parent != null
                        && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                    // Example: parent height 500 with top margin 10 and bottom margin 20 gives
                    // 470. The end link subtracts the bottom margin, so end sits 20 above the
                    // parent's end.
                    int target = parent.getHeight()
                            - widget.mTop.getMargin()
                            - widget.mBottom.getMargin();
                    connect(this.start, parent.verticalRun.start, widget.mTop.getMargin());
                    connect(this.end, parent.verticalRun.end, -widget.mBottom.getMargin());
                    this.dimension.resolve(target);
                    return;
                }
            }

            if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.FIXED) {
                this.dimension.resolve(widget.getHeight());
            }

        } else if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            // The height is already resolved, so only the ends are tied to the fixed parent's
            // ends, with the same margins.
            ConstraintWidget parent = widget.getParent();
            if (parent != null
                    && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                connect(this.start, parent.verticalRun.start, widget.mTop.getMargin());
                connect(this.end, parent.verticalRun.end, -widget.mBottom.getMargin());
                return;
            }
        }


        // With a known height every link is a fixed offset. Slot 2 feeds start, slot 3 feeds end
        // with its margin negated, and slot 4 places the baseline; the other end then follows its
        // partner by the height value.
        if (this.dimension.resolved && widget.isDimensionFixed) {
            if (widget.mListAnchors[2].target != null && widget.mListAnchors[3].target != null) {
                // Inside a chain no links are made here; only the margins are stored on start and
                // end.
                if (widget.isInChain()) {
                    this.start.margin = widget.mListAnchors[2].getMargin();
                    this.end.margin = -widget.mListAnchors[3].getMargin();
                } else {
                    Anchor startTarget = getTargetAnchor(widget.mListAnchors[2]);
                    if (startTarget != null) {
                        connect(this.start, startTarget, widget.mListAnchors[2].getMargin());
                    }
                    Anchor endTarget = getTargetAnchor(widget.mListAnchors[3]);
                    if (endTarget != null) {
                        connect(this.end, endTarget, -widget.mListAnchors[3].getMargin());
                    }

                    this.start.hasDependency = true;
                    this.end.hasDependency = true;
                }
                if (widget.hasBaseline()) {
                    connect(baselineNode, this.start, widget.getBaselineDistance());
                }

            } else if (widget.mListAnchors[2].target != null) {
                Anchor target = getTargetAnchor(widget.mListAnchors[2]);
                if (target != null) {
                    connect(this.start, target, widget.mListAnchors[2].getMargin());
                    connect(this.end, this.start, this.dimension.value);
                    if (widget.hasBaseline()) {
                        connect(baselineNode, this.start, widget.getBaselineDistance());
                    }
                }
            } else if (widget.mListAnchors[3].target != null) {
                Anchor target = getTargetAnchor(widget.mListAnchors[3]);
                if (target != null) {
                    connect(this.end, target, -widget.mListAnchors[3].getMargin());
                    // Pinned at the bottom only, so start is derived upward: start = end - height.
                    connect(this.start, this.end, -this.dimension.value);
                }
                if (widget.hasBaseline()) {
                    connect(baselineNode, this.start, widget.getBaselineDistance());
                }
            } else if (widget.mListAnchors[4].target != null) {
                Anchor target = getTargetAnchor(widget.mListAnchors[4]);
                if (target != null) {
                    connect(baselineNode, target, 0);
                    // Baseline-aligned: start sits one baseline distance above the baseline. A
                    // baseline at 120 with distance 16 puts start at 104.
                    connect(this.start, baselineNode, -widget.getBaselineDistance());
                    connect(this.end, this.start, this.dimension.value);
                }
            } else if (!(widget instanceof ResultCallback6) && widget.getParent() != null && widget.getAnchor(ConstraintAnchor.Type.CENTER).target == null) {
                Anchor target = widget.getParent().verticalRun.start;
                connect(this.start, target, widget.getVerticalBiasOffset());
                connect(this.end, this.start, this.dimension.value);
                if (widget.hasBaseline()) {
                    connect(baselineNode, this.start, widget.getBaselineDistance());
                }
            }
            return;
        } else if (!this.dimension.resolved && this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            ConstraintWidget ratioWidget = widget;
            switch (ratioWidget.verticalBehaviour) {
                case 2:
                    ConstraintWidget parent = ratioWidget.getParent();
                    if (parent != null) {
                        AppContext parentRun = parent.verticalRun;
                        this.dimension.dependencies.add(parentRun.dimension);
                        parentRun.dimension.dependents.add(this.dimension);
                        this.dimension.hasDependency = true;
                        this.dimension.dependents.add(this.start);
                        this.dimension.dependents.add(this.end);
                    }
                    break;
                case 3:
                    // This is skipped inside a chain, or when the horizontal behaviour is also 3,
                    // leaving the dimension without this dependency.
                    if (!ratioWidget.isInChain()) {
                        ConstraintWidget ownerWidget = widget;
                        if (ownerWidget.horizontalBehaviour != 3) {
                            AppContext horizontalRun = ownerWidget.horizontalRun;
                            this.dimension.dependencies.add(horizontalRun.dimension);

                            horizontalRun.dimension.dependents.add(this.dimension);
                            this.dimension.hasDependency = true;

                            this.dimension.dependents.add(this.start);
                            this.dimension.dependents.add(this.end);
                            break;
                        }
                    }
                    break;
            }
        } else {
            // Otherwise this run is added as a dependent of the dimension, so it is notified
            // whenever the dimension changes.
            this.dimension.addDependent(this);
        }

        // Second wiring pass, for heights not known yet. Gain links place an anchor from its
        // partner plus or minus the dimension once that resolves.
        if (widget.mListAnchors[2].target != null && widget.mListAnchors[3].target != null) {
            if (widget.isInChain()) {
                this.start.margin = widget.mListAnchors[2].getMargin();
                this.end.margin = -widget.mListAnchors[3].getMargin();
            } else {
                Anchor startTarget = getTargetAnchor(widget.mListAnchors[2]);
                Anchor endTarget = getTargetAnchor(widget.mListAnchors[3]);
                // Constrained on both sides outside a chain: instead of direct links, the run
                // listens to both targets and is marked CENTER so that update centers it.
                if (startTarget != null) {
                    startTarget.addDependent(this);
                }
                if (endTarget != null) {
                    endTarget.addDependent(this);
                }
                this.runType = RunType.CENTER;
            }
            if (widget.hasBaseline()) {
                connectWithGain(baselineNode, this.start, 1, alignmentRun);
            }
        } else if (widget.mListAnchors[2].target != null) {
            Anchor target = getTargetAnchor(widget.mListAnchors[2]);
            if (target != null) {
                connect(this.start, target, widget.mListAnchors[2].getMargin());
                // end = start + 1 × height once the dimension resolves.
                connectWithGain(this.end, this.start, 1, this.dimension);
                if (widget.hasBaseline()) {
                    connectWithGain(baselineNode, this.start, 1, alignmentRun);
                }
                // A ratio height whose width is also match-constraint waits on the horizontal
                // dimension, with this run set as the dimension's owner.
                if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && widget.getDimensionRatio() > 0.0f) {
                    AppContext horizontalRun = widget.horizontalRun;
                    if (horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        horizontalRun.dimension.dependents.add(this.dimension);
                        this.dimension.dependencies.add(widget.horizontalRun.dimension);
                        this.dimension.run = this;
                    }
                }
            }
        } else if (widget.mListAnchors[3].target != null) {
            Anchor target = getTargetAnchor(widget.mListAnchors[3]);
            if (target != null) {
                connect(this.end, target, -widget.mListAnchors[3].getMargin());
                // start = end - 1 × height, the mirror of the top-pinned case.
                connectWithGain(this.start, this.end, -1, this.dimension);
                if (widget.hasBaseline()) {
                    connectWithGain(baselineNode, this.start, 1, alignmentRun);
                }
            }
        } else if (widget.mListAnchors[4].target != null) {
            Anchor target = getTargetAnchor(widget.mListAnchors[4]);
            if (target != null) {
                connect(baselineNode, target, 0);
                connectWithGain(this.start, baselineNode, -1, alignmentRun);
                connectWithGain(this.end, this.start, 1, this.dimension);
            }
        } else if (!(widget instanceof ResultCallback6) && widget.getParent() != null) {
            Anchor target = widget.getParent().verticalRun.start;
            connect(this.start, target, widget.getVerticalBiasOffset());
            connectWithGain(this.end, this.start, 1, this.dimension);
            if (widget.hasBaseline()) {
                connectWithGain(baselineNode, this.start, 1, alignmentRun);
            }
            if (this.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.getDimensionRatio() > 0.0f) {
                AppContext horizontalRun = widget.horizontalRun;
                if (horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    horizontalRun.dimension.dependents.add(this.dimension);
                    this.dimension.dependencies.add(widget.horizontalRun.dimension);
                    this.dimension.run = this;
                }
            }
        }
        // A dimension with nothing to wait on can be solved straight away.
        if (this.dimension.dependencies.size() == 0) {
            this.dimension.readyToSolve = true;
        }
    }

    @Override
    public void applyToWidget() {
        // Only the top is written, and an unresolved start leaves the widget's y unchanged.
        if (this.start.resolved) {
            widget.setY(this.start.value);
        }
    }

    @Override
    public void clear() {
        // Full reset for a new graph: drops the group as well as resetting every node.
        group = null;
        start.reset();
        end.reset();
        baselineNode.reset();
        dimension.reset();
        resolved = false;
    }

    @Override
    public boolean isDimensionDependent() {
        // Returns false only for a match-constraint height whose verticalBehaviour is not 0; every
        // other case returns true.
        if (dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return true;
        }
        return widget.verticalBehaviour == 0;
    }

    /**
     * Unlike clear, this keeps the group. It resets the anchors and marks each one unresolved, but
     * only flags the dimension as unresolved instead of resetting it.
     */
    public void clearResolution() {
        resolved = false;
        start.reset();
        start.resolved = false;
        end.reset();
        end.resolved = false;
        baselineNode.reset();
        baselineNode.resolved = false;
        dimension.resolved = false;
    }

    @Override
    public String toString() {
        return "VerticalRun " + widget.getDebugName();
    }
}
