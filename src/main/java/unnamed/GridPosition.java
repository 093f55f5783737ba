/*
 * Marks whether a position ends a row, the grid, or neither.
 */
package unnamed;

public enum GridPosition {
    END_OF_ROW,
    END_OF_GRID,
    NONE;

}
