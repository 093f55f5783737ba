/*
 * For a child widget set to MATCH_PARENT on an axis where its container is not WRAP_CONTENT, works
 * out fixed end positions from container.R() or v() and the widget's anchor g values. It registers
 * these with the yr3 system and applies them to the widget. V[0] drives the left/right pass and
 * V[1] the top/bottom pass.
 */
package unnamed;

/**
 * Utility class for applying match constraints.
 */
public class ConstraintMatchSolver {

    public static boolean flags[] = new boolean[3];

    // Fixes the widget's edges directly to the container when it matches the parent's width or height.
    public static void applyMatchConstraints(ConstraintContainer container, yr3 system, q31 constraintWidget) {
        // Both start at -1, so an axis not handled below stays -1 and a handled one ends at 2.
        constraintWidget.p = -1;
        constraintWidget.q = -1;
        if (container.V[0] != q31.b_2.WRAP_CONTENT && constraintWidget.V[0] == q31.b_2.MATCH_PARENT) {
            int left = constraintWidget.K.g;
            // Example: K.g 8, container.R() 100 and M.g 8 give left 8 and right 92.
            int right = container.R() - constraintWidget.M.g;
            constraintWidget.K.i = system.q(constraintWidget.K);
            constraintWidget.M.i = system.q(constraintWidget.M);
            system.f(constraintWidget.K.i, left);
            system.f(constraintWidget.M.i, right);
            constraintWidget.p = 2;
            constraintWidget.F0(left, right);
        }

        if (container.V[1] != q31.b_2.WRAP_CONTENT && constraintWidget.V[1] == q31.b_2.MATCH_PARENT) {
            int top = constraintWidget.L.g;
            int bottom = container.v() - constraintWidget.N.g;
            constraintWidget.L.i = system.q(constraintWidget.L);
            constraintWidget.N.i = system.q(constraintWidget.N);
            system.f(constraintWidget.L.i, top);
            system.f(constraintWidget.N.i, bottom);
            if (constraintWidget.d0 > 0 || constraintWidget.Q() == 8) {
                constraintWidget.O.i = system.q(constraintWidget.O);
                system.f(constraintWidget.O.i, top + constraintWidget.d0);
            }
            constraintWidget.q = 2;
            constraintWidget.W0(top, bottom);
        }
    }

    /**
     * True only when every bit of flag is set in value. Value 6 with flag 4 gives true, value 6
     * with flag 3 gives false, and flag 0 always gives true.
     */
    public static final boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
