/*
 * Contract for a named node that receives lists of inbound and outbound linked nodes.
 */
package unnamed;

import java.util.List;

public interface NamedTreeNode
{
    String getName();

    void updateLinks(List<NamedTreeNode> inLinks,
                     List<NamedTreeNode> outLinks);
}
