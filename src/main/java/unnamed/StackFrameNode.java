package unnamed;

/**
 * A frame in a chain where each node links to the frame of its caller.
 */
public interface StackFrameNode {

  /**
   * Returns the caller frame node.
   */
  public StackFrameNode getCallerFrame();

  /**
   * Returns the line for this frame.
   */
  public StackTraceElement getStackTraceElement();
}
