/*
 * Estimates the space a chain of layout runs needs along one orientation, starting from the first
 * element and following anchor dependencies. computeOffset chooses its formula by which container
 * edges the first element is attached to. computeMinPosition and computeMaxPosition recursively
 * walk dependent anchors to find the furthest reach toward each side, stopping at a RootElement.
 * Orientation 0 selects horizontal runs; any other value selects vertical ones.
 */
package unnamed;

import java.util.ArrayList;

public class CriticalPathCalculator {

  /**
   * Counts every construction across all instances; nothing shown ever decreases it.
   */
  public static int instanceCount = 0;

  public AppContext firstElement = null;

  /**
   * Filled by addElement but not read by computeOffset, which works from firstElement alone.
   */
  public ArrayList<AppContext> elements;

  public CriticalPathCalculator(AppContext elem, int cardinal) {
    this.elements = new ArrayList<>();
    instanceCount++;
    this.firstElement = elem;
  }

  public void addElement(AppContext parent2) {
    this.elements.add(parent2);
  }

  public long computeOffset(ConstraintListener container, int orientation) {
    AppContext element = this.firstElement;
    // Only a first element that matches the requested orientation contributes; any other yields 0.
    if (element instanceof GuideElement) {
      if (((GuideElement) element).orientation != orientation) {
        return 0L;
      }
    } else if (orientation == 0) {
      if (!(element instanceof StartElement)) {
        return 0L;
      }
    } else if (!(element instanceof VerticalRun)) {
      return 0L;
    }

    Anchor containerStart =
        (orientation == 0 ? container.horizontalRun : container.verticalRun).start;
    Anchor containerEnd =
        (orientation == 0 ? container.horizontalRun : container.verticalRun).end;
    boolean begin_connected =
        element.start.targets.contains(containerStart);
    boolean end_connected = this.firstElement.end.targets.contains(containerEnd);
    long begin_position = this.firstElement.getDimension();

    // Attached at both ends: the reach on each side is combined with the widget's bias so the
    // element sits at that bias inside the result.
    if (begin_connected && end_connected) {
      long begin_offset =
          computeMaxPosition(this.firstElement.start, 0L);
      long end_offset =
          computeMinPosition(this.firstElement.end, 0L);

      long before = begin_offset - begin_position;
      AppContext pick = this.firstElement;
      int endMargin = pick.end.margin;
      if (before >= -endMargin) {
        before = before + endMargin;
      }
      long after = -end_offset - begin_position;
      int startMargin = pick.start.margin;
      after = after - startMargin;
      if (after >= startMargin) {
        after = after - startMargin;
      }
      float bias = pick.widget.getBias(orientation);
      // Total span needed so that both sides fit around the element at its bias
      float gap = bias > 0.0F ? (long) (after / bias + before / (1.0F - bias)) : 0L;
      // Example with bias 0.5, after 10, before 20 and dimension 50: gap is 10/0.5 + 20/0.5 = 60,
      // so length is 30 + 50 + 30 = 110 before the margins are applied below. A bias of 0 gives a
      // zero gap.
      long length =
          (long) (gap * bias + 0.5F)
              + begin_position
              + (long) (gap * (1.0F - bias) + 0.5F);
      pick = this.firstElement;
      return pick.start.margin + length - pick.end.margin;
    }
    if (begin_connected) {
      return Math.max(
          computeMaxPosition(
              this.firstElement.start,
              this.firstElement.start.margin),
          this.firstElement.start.margin + begin_position);
    }
    if (end_connected) {
      return Math.max(
          -computeMinPosition(
              this.firstElement.end,
              this.firstElement.end.margin),
          -this.firstElement.end.margin
              + begin_position);
    }

    // With neither side attached, the need is just the element's own dimension adjusted by its
    // start and end margins.
    return this.firstElement.start.margin
        + this.firstElement.getDimension()
        - this.firstElement.end.margin;
  }

  /**
   * Returns the smallest position reachable from this anchor, adding each dependent anchor's
   * margin as it recurses and skipping anchors on the same run. From an end anchor it also walks
   * back across the run's length to its start. There is no visited set, so the walk relies on the
   * dependency graph having no cycles.
   */
  public final long computeMinPosition(Anchor anchor, long position) {
    AppContext owner = anchor.run;
    if (owner instanceof RootElement) {
      return position;
    }
    int total = anchor.dependencies.size();
    long minimum = position;
    for (int index = 0; index < total; index++) {
      AnchorConnection dependency = anchor.dependencies.get(index);
      if (dependency instanceof Anchor) {
        Anchor node = (Anchor) dependency;
        if (node.run != owner) {
          minimum =
              Math.min(
                  minimum, computeMinPosition(node, node.margin + position));
        }
      }
    }
    if (anchor == owner.end) {
      long length = owner.getDimension();
      minimum =
          Math.min(
              Math.min(
                  minimum,
                  computeMinPosition(
                      owner.start, position - length)),
              position - length - owner.start.margin);
    }
    return minimum;
  }

  /**
   * Mirror of computeMinPosition that takes maxima. From a start anchor it walks forward across
   * the run's length to the end anchor, and also counts the position just before the end margin.
   */
  public final long computeMaxPosition(Anchor anchor, long position) {
    AppContext owner = anchor.run;
    if (owner instanceof RootElement) {
      return position;
    }
    int total = anchor.dependencies.size();
    long maximum = position;
    for (int index = 0; index < total; index++) {
      AnchorConnection dependency = anchor.dependencies.get(index);
      if (dependency instanceof Anchor) {
        Anchor node = (Anchor) dependency;
        if (node.run != owner) {
          maximum = Math.max(maximum, computeMaxPosition(node, node.margin + position));
        }
      }
    }
    if (anchor == owner.start) {
      long length = owner.getDimension();
      maximum =
          Math.max(
              Math.max(
                  maximum,
                  computeMaxPosition(
                      owner.end, position + length)),
              position + length - owner.end.margin);
    }
    return maximum;
  }
}
