package unnamed;

/**
 * Common base of the items that the data sources hand out in lists: contacts, chat messages,
 * workspace and channel views (BaseModel) and query options.
 */
public abstract class BaseItem {
}
