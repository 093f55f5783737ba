/*
 * Joins NamedTreeNode and ItemListener2 into one type without adding members.
 */
package unnamed;

public interface NodeElement extends NamedTreeNode, ItemListener2 {
	
}
