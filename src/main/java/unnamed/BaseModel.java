package unnamed;

/**
 * Common base of the workspace and channel view models that the workspace repositories hand out.
 */
public abstract class BaseModel extends BaseItem {
}
