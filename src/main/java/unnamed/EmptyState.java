/*
 * StatusProvider with no status info. Its readiness is fixed at construction, and its text form is
 * Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyState implements StatusProvider
{
	public final boolean active;

	public EmptyState(boolean isActive)
	{
		active = isActive;
	}

	@Override
	public SentinelList getStatusInfo()
	{
		return null;
	}

	@Override
	public boolean isReady()
	{
		return active;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Empty{");
		sb.append(isReady() ? "Active" : "New");
		sb.append('}');
		return sb.toString();
	}
}
