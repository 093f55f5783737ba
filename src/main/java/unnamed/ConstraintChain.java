/*
 * Walks one chain of linked widgets along a single orientation and gathers the counts, sizes,
 * weights and boundary members a layout solver needs. buildChain starts at head and follows each
 * widget's end anchor to the next widget, accepting it only when that widget's start anchor points
 * back, and rebuilds the nextChainMembers links as it goes. Totals and flags are added into the
 * fields and never reset, so resolve runs buildChain at most once per object. isMatchConstrained
 * decides which match widgets go into matchWidgets and set the weight flags.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public class ConstraintChain {

    /**
     * First member that is not GONE; stays null when every member is GONE.
     */
    public ConstraintWidget firstWidget;
    /**
     * Last member reached by the walk, visible or not; lastVisibleWidget is the last one not GONE.
     */
    public ConstraintWidget lastWidget;
    public ConstraintWidget lastVisibleWidget;
    /**
     * First and last widgets counted in matchCount: MATCH_CONSTRAINT with default 0, 2 or 3.
     */
    public ConstraintWidget firstMatchWidget;
    public ConstraintWidget lastMatchWidget;
    public ArrayList<ConstraintWidget> matchWidgets;
    /**
     * Counts match widgets with default 0, 2 or 3, so it can exceed the size of matchWidgets,
     * which leaves out default 2.
     */
    public int matchCount;

    public int visibleCount = 0;
    public int nodeCount = 0;

    public int orientation;

    /**
     * Fixed lengths plus the margins of visible widgets; the outer margins of the first and last
     * visible widgets are taken off after the walk.
     */
    public int totalSize = 0;
    /**
     * Sum of both margins of every visible widget, with no lengths and no outer margins removed.
     */
    public int totalSizeWithMargins = 0;
    public boolean hasNegativeWeight;

    public boolean hasPositiveWeight;
    public boolean hasBothWeights;

    public float totalWeight = 0;

    public ConstraintWidget head;

    public boolean isChainRoot = false;
    /**
     * Set by resolve after the first build; later calls skip buildChain.
     */
    public boolean resolved;

    public ConstraintChain(ConstraintWidget widget, int orientation, boolean isChainRoot) {
        this.head = widget;
        this.orientation = orientation;
        this.isChainRoot = isChainRoot;
    }

    public void resolve() {
        if (!resolved) {
            buildChain();
        }
        resolved = true;

    }

    public final void buildChain() {
        // Anchors come in pairs per orientation: orientation 0 uses start 0 and end 1, orientation
        // 1 uses start 2 and end 3.
        final int offset = orientation * 2;

        ConstraintWidget widget = this.head;
        ConstraintWidget previousMatchWidget = widget;
        boolean needBreak = false;
        while (!needBreak) {
            nodeCount++;

            // Old links in this orientation are cleared for every member, GONE ones included,
            // before the new links are set.
            widget.nextChainMembers[orientation] = null;
            widget.prevChainMembers[orientation] = null;

            // GONE widgets still count in nodeCount and stay linked, but add nothing to sizes,
            // counts or weights.
            if (widget.getVisibility() != View.GONE) {
                visibleCount++;
                // A MATCH_CONSTRAINT widget's length is left out, so totalSize holds only fixed
                // space plus margins.
                if (widget.getDimensionBehaviour(orientation) != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    totalSize += widget.getLength(orientation);
                }

                // For two visible fixed widgets of length 100 and 50 with margin 8 on every side,
                // totalSize reaches 182 here and becomes 166 once the outer margins are removed,
                // while totalSizeWithMargins stays 32.
                totalSize += widget.anchors[offset].getMargin();
                totalSize += widget.anchors[offset + 1].getMargin();
                totalSizeWithMargins += widget.anchors[offset].getMargin();
                totalSizeWithMargins += widget.anchors[offset + 1].getMargin();

                if (firstWidget == null) {
                    firstWidget = widget;
                }
                lastVisibleWidget = widget;
                if (widget.dimensionBehaviours[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {

                    // Defaults 0, 2 and 3 count as match widgets; any other default leaves the
                    // widget out of all match bookkeeping.
                    if (widget.matchConstraintDefaults[orientation] == 0
                            || widget.matchConstraintDefaults[orientation] == 3
                            || widget.matchConstraintDefaults[orientation] == 2) {

                        matchCount++;

                        // Only positive weights add to totalWeight; zero and negative weights add
                        // nothing.
                        if (widget.dimensionWeights[orientation] > 0) {
                            totalWeight += widget.dimensionWeights[orientation];
                        }

                        if (isMatchConstrained(widget, orientation)) {
                            // The weight flags look only at widgets that pass isMatchConstrained,
                            // and a zero weight counts as positive here.
                            if (widget.dimensionWeights[orientation] < 0) {
                                hasNegativeWeight = true;
                            } else {
                                hasPositiveWeight = true;
                            }
                            if (matchWidgets == null) {
                                matchWidgets = new ArrayList<>();
                            }
                            matchWidgets.add(widget);
                        }
                        if (firstMatchWidget == null) {
                            firstMatchWidget = widget;
                        }
                        // Each new match widget is stored in the prevChainMembers slot of the
                        // match widget before it.
                        if (lastMatchWidget != null) {
                            lastMatchWidget.prevChainMembers[orientation] = widget;
                        }
                        lastMatchWidget = widget;
                    }
                    if (orientation == 0) {
                        if (widget.leftMargin != 0 || widget.rightMargin != 0
                                || widget.horizontalValue != 0) {
                        }
                    } else {
                        if (widget.topMargin != 0 || widget.bottomMargin != 0
                                || widget.verticalValue != 0) {
                        }
                    }
                }
            }

            // Skipped for head, which has no predecessor; every later member becomes the next link
            // of the one before it.
            if (previousMatchWidget != widget) {
                previousMatchWidget.nextChainMembers[orientation] = widget;
            }
            previousMatchWidget = widget;
            // The next widget is the owner of this widget's end target, kept only when its start
            // anchor targets this widget back.
            ConstraintAnchor target = widget.anchors[offset + 1].target;
            ConstraintWidget next = null;
            if (target != null) {
                next = target.owner;
                if (next.anchors[offset].target == null
                        || next.anchors[offset].target.owner != widget) {
                    next = null;
                }
            }
            // With no mutual link the walk stays on the current member, so after the loop widget
            // is the chain's last member.
            if (next == null) {
                next = widget;
                needBreak = true;
            }
            widget = next;
        }

        // Removes the start margin of the first visible widget and the end margin of the last
        // visible one; both are skipped when every member is GONE.
        if (firstWidget != null) {
            totalSize -= firstWidget.anchors[offset].getMargin();
        }

        if (lastVisibleWidget != null) {
            totalSize -= lastVisibleWidget.anchors[offset + 1].getMargin();
        }
        lastWidget = widget;

        // endWidget is the last member only for a horizontal chain root; in every other case it is
        // head.
        if (orientation == 0 && isChainRoot) {

            endWidget = widget;
        } else {

            endWidget = head;
        }

        // True only when the collected match widgets had both a negative weight and a
        // zero-or-positive one.
        hasBothWeights = hasPositiveWeight && hasNegativeWeight;
    }

    public ConstraintWidget endWidget;

    /**
     * True only for a visible MATCH_CONSTRAINT widget whose default in that orientation is 0 or 3.
     */
    public static boolean isMatchConstrained(ConstraintWidget widget, int orientation) {
        if (widget.getVisibility() != View.GONE &&
                widget.dimensionBehaviours[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if ((widget.matchConstraintDefaults[orientation] == 0) ||
                    (widget.matchConstraintDefaults[orientation] == 3)) {
                return true;
            }
        }
        return false;
    }
}
