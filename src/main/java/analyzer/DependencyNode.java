/*
 * Holds one integer position or size in a graph of nodes that are resolved from each other. A call
 * to update resolves the node only after every entry in dependencies is resolved. A direct node
 * then hands the work to its owning run. Otherwise the value is the one non-dimension dependency's
 * value plus offset, with offset optionally recomputed from a dimension node. A call to resolve
 * fixes the value and pushes an update to each dependent, so resolution spreads forward through
 * the graph. A call to clear readies the node for another build.
 */
package analyzer;

import java.util.ArrayList;

public class DependencyNode implements Dependency {
  public boolean isDirect = false;
  public boolean resolved = false;
  public ArrayList dependents = new ArrayList();
  public ArrayList dependencies = new ArrayList();
  public WidgetRun target = null;
  public int offset;
  public boolean isVisited = false;

  public int type = 1;
  public DimensionNode dimension = null;
  public int multiplier = 1;
  public WidgetRun owner;
  public int value;

  public DependencyNode(WidgetRun runGroup) {
    this.owner = runGroup;
  }

  /**
   * Resolves this node once every node it depends on is resolved.
   */
  @Override
  public final void update(Dependency node) {
    for (DependencyNode next : (ArrayList<DependencyNode>) dependencies) {
      if (!next.resolved) {
        return;
      }
    }
    isVisited = true;
    // The target is notified here and again at the end, so it is updated both before and after
    // this node may have resolved.
    Dependency updateTarget = target;
    if (updateTarget != null) {
      updateTarget.update(this);
    }
    // A direct node does not compute its own value: the owning run decides it, and the rest of the
    // method is skipped.
    if (isDirect) {
      owner.update(this);
      return;
    }

    // Find the single dependency that is not a dimension node
    DependencyNode dependency = null;
    int count = 0;
    for (DependencyNode next : (ArrayList<DependencyNode>) dependencies) {
      if (next instanceof DimensionNode) {
        continue;
      }
      count++;
      dependency = next;
    }
    // If there are two or more non-dimension dependencies, nothing is resolved. Example:
    // dependency value 100, dimension value 20 and multiplier -1 give offset -20, so the node
    // resolves to 80.
    if (dependency != null && count == 1 && dependency.resolved) {
      DimensionNode dimensionNode = dimension;
      if (dimensionNode != null) {
        if (!dimensionNode.resolved) {
          return;
        }
        offset = multiplier * dimensionNode.value;
      }
      resolve(dependency.value + offset);
    }
    Dependency lateTarget = target;
    if (lateTarget != null) {
      lateTarget.update(this);
    }
  }

  public final void addDependent(Dependency dependency) {
    dependents.add(dependency);
    // A dependent added after this node has resolved is notified at once, because the push in
    // resolve has already happened.
    if (resolved) {
      dependency.update(dependency);
    }
  }

  public final void clear() {
    this.dependencies.clear();
    this.dependents.clear();
    this.resolved = false;
    this.value = 0;
    this.isVisited = false;
    this.isDirect = false;
  }

  public void resolve(int i) {
    // The first value wins, and later calls are ignored until clear resets resolved.
    if (this.resolved) {
      return;
    }
    this.resolved = true;
    this.value = i;

    for (Dependency dependent : (ArrayList<Dependency>) this.dependents) {
      dependent.update(dependent);
    }
  }

  @Override
  public final String toString() {
    return owner.widget.debugName + ":" +
            NodeType.name(this.type) + "(" +
           (resolved ? Integer.valueOf(value) : "unresolved") +
            ") <t=" + dependencies.size() + ":d=" + dependents.size() + ">";
  }
}
