package unnamed;

/** Resource id of the view tag that holds the view tree's LifecycleOwner. */
public final class LifecycleOwnerIds {
	/**
	 * The id is kept as a literal, so it must equal the id the tag is stored under.
	 */
	public static final int view_tree_lifecycle_owner = 2131301022;
}
