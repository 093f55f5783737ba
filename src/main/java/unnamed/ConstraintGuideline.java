package unnamed;

/**
 * A guideline defines a virtual line, horizontal or vertical, placed at an offset from the start
 * or the end of the parent, or at a percentage of it.
 */
public class ConstraintGuideline extends q31 {


    /**
     * Indicate if the guideline is horizontal or vertical
     */
    public int orientation;


    /**
     * -1 marks each of these three positions as unset. Each setter sets one of them and resets the
     * other two to -1.
     */
    public float guidePercent = -1;

    public int guideBegin = -1;

    public int guideEnd = -1;

    /**
     * The anchor the guideline will use
     */
    public n31 anchor = L;

    /**
     * Return the anchor the guideline will use
     *
     * @return this guideline anchor
     */
    public n31 getAnchor() {
        return anchor;
    }

    /**
     * Tell if the position of the guideline has been set directly.
     *
     * @return true if the position has been set, false otherwise
     */
    @Override
    public boolean i0() {
        if (positionChanged) {
            return true;
        }

        return false;
    }

    /**
     * Tell if the position of the guideline has been set directly.
     *
     * @return true if the position has been set, false otherwise
     */
    @Override
    public boolean j0() {
        if (positionChanged) {
            return true;
        }

        return false;
    }

    /**
     * Starts horizontal with anchor L. T is left holding only the anchor, and every entry of S is
     * set to it, just as setOrientation does on a switch.
     */
    public ConstraintGuideline() {
        orientation = 0;
        T.clear();
        T.add(anchor);
        int max = S.length;
        for (int i = 0; i < max; i++) {
            S[i] = anchor;
        }
    }

    /**
     * Whether the position of the anchor has changed
     */
    public boolean positionChanged;

    /**
     * Indicate if the guideline is horizontal or vertical
     * @return the orientation of the guideline (0 for horizontal, 1 for vertical)
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Return the guideline begin position
     *
     * @return the guideline begin position
     */
    public int getGuideBegin() {
        return guideBegin;
    }

    /**
     * Return the guideline end position
     *
     * @return the guideline end position
     */
    public int getGuideEnd() {
        return guideEnd;
    }

    /**
     * Return the anchor (or null) according to the anchor type asked
     *
     * @param type the anchor type
     * @return the anchor, or null if there is none
     */
    @Override
    public n31 m(n31.b_2 type) {
        // A vertical guideline (1) returns its single anchor for LEFT and RIGHT, a horizontal one
        // (0) for TOP and BOTTOM. Any other request gets null.
        switch (type) {
            case LEFT:
            case RIGHT: {
                if (orientation == 1) {
                    return anchor;
                }
            } break;
            case TOP:
            case BOTTOM: {
                if (orientation == 0) {
                    return anchor;
                }
            } break;
        }

        return null;
    }

    /**
     * Return the guideline position in percent based on the parent layout size
     *
     * @return the guideline position in percent based on the parent layout size
     */
    public float getGuidePercent() {
        return guidePercent;
    }

    /**
     * Set the anchor margin
     *
     * @param margin the margin to set
     */
    public void setAnchorMargin(int margin) {
        // Setting positionChanged makes the next g call fix the anchor at its resolved value
        // instead of using begin, end or percent.
        anchor.s(margin);
        positionChanged = true;
    }

    /**
     * Place the guideline at a given offset from the start of the parent layout
     *
     * @param offset the guideline offset
     */
    public void setGuideBegin(int offset) {
        // Offsets of -1 or less are ignored and leave the current placement unchanged.
        if (offset > -1) {
            guidePercent = -1;
            guideBegin = offset;
            guideEnd = -1;
        }
    }

    /**
     * Place the guideline at a given offset from the end of the layout
     *
     * @param offset the guideline offset
     */
    public void setGuideEnd(int offset) {
        if (offset > -1) {
            guidePercent = -1;
            guideBegin = -1;
            guideEnd = offset;
        }
    }

    /**
     * Place the guideline at a given percentage of the parent layout
     *
     * @param percent position in percent of the parent layout
     */
    public void setGuidePercent(float percent) {
        // Percentages of -1 or less are ignored; -1 itself is the unset marker.
        if (percent > -1) {
            guidePercent = percent;
            guideBegin = -1;
            guideEnd = -1;
        }
    }

    /**
     * Indicate if the guideline is horizontal or vertical
     *
     * @param orientation orientation to set (0 for horizontal, 1 for vertical)
     */
    public void setOrientation(int orientation) {
        // Returning early on the same orientation leaves T and S untouched.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        T.clear();
        // Orientation 1 uses K as the anchor and any other value uses L. T and S are then rebuilt
        // to point at the new anchor.
        if (this.orientation == 1) {
            this.anchor = K;
        } else {
            this.anchor = L;
        }
        T.add(this.anchor);
        int max = S.length;
        for (int i = 0; i < max; i++) {
            S[i] = this.anchor;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Linear system
    ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean h() {
        return true;
    }

    /**
     * Copies the solved anchor position back: into d1 for orientation 1 and into e1 otherwise,
     * with the other one set to 0. Without a parent nothing is written.
     */
    @Override
    public void h1(yr3 system, boolean optimize) {
        if (I() == null) {
            return;
        }

        int position = system.y(anchor);
        if (orientation == 1) {
            d1(position);
            e1(0);
            C0(I().v());
            b1(0);
        } else {
            d1(0);
            e1(position);
            b1(I().R());
            C0(0);
        }
        return;
    }


    /**
     * Placement follows a fixed priority: a directly set position, then guideBegin, guideEnd and
     * guidePercent, and only the first one set is applied. Constraints against the parent edges
     * are added only when the parent wraps content on this axis.
     */
    @Override
    public void g(yr3 system, boolean optimize) {
        r31 container = (r31) I();
        if (container == null) {
            return;
        }
        n31 left = container.m(n31.b_2.LEFT);
        n31 right = container.m(n31.b_2.RIGHT);
        q31 parent = W;
        boolean parentWrapContent = parent != null && parent.V[0] == q31.b_2.WRAP_CONTENT;
        // For a horizontal guideline, the parent's TOP and BOTTOM replace LEFT and RIGHT, and V[1]
        // is checked for wrap content instead of V[0].
        if (orientation == 0) {
            left = container.m(n31.b_2.TOP);
            right = container.m(n31.b_2.BOTTOM);
            parent = W;
            parentWrapContent = parent != null && parent.V[1] == q31.b_2.WRAP_CONTENT;
        }
        if (positionChanged && anchor.m()) {
            // we have a resolved position
            e36 var = system.q(anchor);
            system.f(var, anchor.d());
            if (guideBegin != -1) {
                if (parentWrapContent){
                    system.h(system.q(right), var, 0, 5);
                }
            } else if (guideEnd != -1) {
                if (parentWrapContent){
                    e36 parentRight = system.q(right);
                    system.h(var, system.q(left), 0, 5);
                    system.h(parentRight, var, 0, 5);
                }
            }
            // Cleared so a directly set position applies to this pass only; later passes fall back
            // to begin, end or percent.
            positionChanged = false;
            return;
        } else if (guideBegin != -1) {
            e36 var = system.q(anchor);
            system.e(var, system.q(left), guideBegin, 8);
            if (parentWrapContent){
                system.h(system.q(right), var, 0, 5);
            }
        } else if (guideEnd != -1) {
            e36 var = system.q(anchor);
            e36 end = system.q(right);
            // Negated so the offset counts back from the end: guideEnd 20 places the anchor at the
            // end edge minus 20.
            system.e(var, end, -guideEnd, 8);
            if (parentWrapContent){
                system.h(var, system.q(left), 0, 5);
                system.h(end, var, 0, 5);
            }
        } else if (guidePercent != -1) {
            e36 var = system.q(anchor);
            e36 end = system.q(right);
            system.d(yr3.s(system, var, end, guidePercent));
        }
    }
}
