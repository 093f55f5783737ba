package unnamed;

/** Told what the user did to a task row of the to-do list. */
public interface TaskCheckHandler {

    /** A completed task was ticked back to in progress. */
    void onTaskInProgress(MediaItem task);

    /** In edit mode a task's selection box was ticked or cleared. */
    void onTaskSelectionChanged(MediaItem item, boolean isChecked);

    /** A task in progress was ticked as done. */
    void onTaskSwipeComplete(MediaItem item);
}
