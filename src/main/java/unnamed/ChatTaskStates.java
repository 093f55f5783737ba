/*
 * Holds two shared BracketedText marker constants, REMOVED_TASK and CLOSED_EMPTY, reachable as
 * public fields or through static getters.
 */
package unnamed;

public final class ChatTaskStates {
    public static final BracketedText removedTask = new BracketedText("REMOVED_TASK");
    public static final BracketedText closedEmpty = new BracketedText("CLOSED_EMPTY");

    public static final BracketedText getClosedEmpty() {
        return closedEmpty;
    }

    public static final BracketedText getRemovedTask() {
        return removedTask;
    }
}
