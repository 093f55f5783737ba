/*
 * A job node that attaches to its parent on construction and records whether its handle starts an
 * unbroken chain of ChildCancellationNode handles ending at a terminal job. isTerminal returns
 * that recorded result, and isSealed is always true.
 */
package unnamed;

public class RootChainNode extends JobBase implements TeamsMarkerInterface {

    public final boolean chainValidity;

    public RootChainNode(JobContract parent) {
        super(true);
        attachParent(parent);
        // Computed once, after attachParent, so later changes to the chain are not reflected by
        // isTerminal.
        chainValidity = isChainOfNodes();
    }

    // True when the chain of parent nodes ends at a terminal node
    @Override
    public boolean isTerminal() {
        return chainValidity;
    }

    public final boolean isChainOfNodes() {
        JobHandle handle = getHandle();
        ChildCancellationNode node = handle instanceof ChildCancellationNode ? (ChildCancellationNode) handle : null;
        if (node == null) {
            return false;
        }
        JobBase child = node.getChild();
        // Walks from child to child. Any non-terminal child whose handle is not a
        // ChildCancellationNode ends the walk with false.
        while (!child.isTerminal()) {
            JobHandle childHandle = child.getHandle();
            ChildCancellationNode childNode = childHandle instanceof ChildCancellationNode ? (ChildCancellationNode) childHandle : null;
            if (childNode == null) {
                return false;
            }
            child = childNode.getChild();
        }

        return true;
    }

    @Override
    public boolean isSealed() {
        return true;
    }
}
