package unnamed;

/**
 * Base for tasks that build their own result and run through execute().
 */
public abstract class BaseTask extends BaseSubscriptionTask {

    // subclasses should implement task logic and return the result
    public abstract BracketedText createTask(BaseSubscriptionTask.TaskParam blueTaskParam);

    /**
     * No-op by default; subclasses override it as needed.
     */
    public void onFinished() {
        // nothing
    }

    public abstract Object getResult2();

    public abstract void execute();
}
