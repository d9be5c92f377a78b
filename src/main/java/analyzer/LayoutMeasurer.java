/*
 * Measures the children of a widget container and builds the run graph used to place them. The
 * graph is built by rebuildGraph, which gathers one run per child and orientation, with chain,
 * guideline and helper runs where they apply. It clears and applies those runs, then collects the
 * runs linked to the container into groups, one orientation at a time. Two passes resolve
 * dimension nodes through an external measurer. resolveDimensions handles sizes that can be found
 * before solving, and applyMatchConstraints measures the rest once their dimensions have resolved.
 * computeGroupOffset turns the groups into the largest extent needed in one orientation. Every
 * measurement goes through measureWidget and the one shared Measure object.
 */
package analyzer;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashSet;

import widgets.Anchor;
import widgets.Guideline;
import widgets.HelperWidget;
import widgets.Widget;
import widgets.WidgetContainer;

public final class LayoutMeasurer {

  /**
   * Starts as null. measureWidget casts it to ConstraintLayout.Measurer, so an instance of that
   * type must be assigned before any measurement runs.
   */
  public WidgetMeasure.Measurer measurer = null;
  /**
   * This one object is reused for every measurement; each measureWidget call overwrites its inputs
   * and reads back its outputs.
   */
  public WidgetMeasure.Measure measureResult = new WidgetMeasure.Measure();

  /**
   * Rebuilt by rebuildGraph and read by computeGroupOffset, so offsets reflect the graph as it was
   * last built.
   */
  public ArrayList<RunGroup> groups = new ArrayList<>();

  public WidgetContainer layout;

  public boolean needsUpdate = true;
  public boolean needsSolve = true;

  /**
   * The runs of the current graph. The container's own horizontal and vertical runs always come
   * first, and chain runs come last.
   */
  public ArrayList<WidgetRun> nodes = new ArrayList<>();

   /**
    * Set to the same container as layout. rebuildGraph walks this container's children, while
    * group collection starts from layout's runs.
    */
   public WidgetContainer defaultLayout;

  public LayoutMeasurer(WidgetContainer constraintWidgetContainer) {
    new ArrayList<>();
    this.layout = constraintWidgetContainer;
    this.defaultLayout = constraintWidgetContainer;
  }

  /**
   * Flood-fills one group, depth-first, from a node. A run that already has a runGroup is not
   * entered again, which ends the recursion on cycles and keeps each run in one group only.
   */
  public final void collectGroup(DependencyNode dependencyNode, int orientation, int type, ArrayList<RunGroup> groups, RunGroup group) {
    WidgetRun run = dependencyNode.owner;
    if (run.runGroup == null) {
      Widget layout = this.layout;
      // The container's own runs never join a group, so children linked only through the parent
      // end up in separate groups.
      if (run == layout.horizontalRun || run == layout.verticalRun) {
         return;
      }
      // The first run reached with no group starts a new group. That group is then passed down the
      // recursion, so everything reachable lands in it.
      if (group == null) {
        group = new RunGroup(run);
        groups.add(group);
      }
      run.runGroup = group;
      group.runs.add(run);
      // Links are followed both ways, through dependents here and through dependencies below, so a
      // group holds every run connected in either direction.
      for (Dependency dependent : (ArrayList<Dependency>) run.start.dependents) {
        if (dependent instanceof DependencyNode) {
          collectGroup((DependencyNode) dependent, orientation, 0, groups, group);
        }
      }
      for (Dependency dependent : (ArrayList<Dependency>) run.end.dependents) {
        if (dependent instanceof DependencyNode) {
          collectGroup((DependencyNode) dependent, orientation, 1, groups, group);
        }
      }
      // Baseline links count only in the vertical orientation, where the run is a VerticalRun.
      if (orientation == 1 && (run instanceof VerticalRun)) {
        for (Dependency dependent : (ArrayList<Dependency>) ((VerticalRun) run).baseline.dependents) {
          if (dependent instanceof DependencyNode) {
            collectGroup((DependencyNode) dependent, orientation, 2, groups, group);
          }
        }
      }
      int i = 0;
      int size = run.start.dependencies.size();
      while (i < size) {
        collectGroup((DependencyNode) run.start.dependencies.get(i), orientation, 0, groups, group);
        i++;
      }
      int i2 = 0;
      int size2 = run.end.dependencies.size();
      while (i2 < size2) {
        collectGroup((DependencyNode) run.end.dependencies.get(i2), orientation, 1, groups, group);
        i2++;
      }
      if (orientation == 1 && (run instanceof VerticalRun)) {
        int size3 = ((VerticalRun) run).baseline.dependencies.size();
        for (int i3 = 0; i3 < size3; i3++) {
          collectGroup((DependencyNode) ((VerticalRun) run).baseline.dependencies.get(i3), orientation, 2, groups, group);
        }
      }
    }
  }

  /**
   * First pass over the children. It picks a dimension mode per side, copies the behaviors to the
   * runs and measures each child whose size needs no solving. Those children get both dimension
   * nodes resolved and are marked measured.
   */
  public final void resolveDimensions(WidgetContainer layout) {
    for (Widget widget : layout.children) {
      int horizontal = widget.dimensionBehaviors[0];
      int vertical = widget.dimensionBehaviors[1];
      // Children with visibility 8 are marked measured without being measured, so
      // applyMatchConstraints also passes over them.
      if (widget.visibility == 8) {
        widget.measured = true;
        continue;
      }
      float percentWidth = widget.matchConstraintPercentWidth;
      // A percent below 1 on a side with behavior 3 sets that side's mode to 2, which later
      // selects the percent branch.
      if (percentWidth < 1.0f && horizontal == 3) {
        widget.matchConstraintDefaultWidth = 2;
      }
      float percentHeight = widget.matchConstraintPercentHeight;
      if (percentHeight < 1.0f && vertical == 3) {
        widget.matchConstraintDefaultHeight = 2;
      }
      // With a positive ratio, the side with behavior 3 gets mode 3 when the other side has
      // behavior 2 or 1. When both sides have behavior 3, only a mode still at 0 is set to 3.
      if (widget.dimensionRatio > 0.0f) {
        if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
          widget.matchConstraintDefaultWidth = 3;
        } else if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
          widget.matchConstraintDefaultHeight = 3;
        } else if (horizontal == 3 && vertical == 3) {
          if (widget.matchConstraintDefaultWidth == 0) {
            widget.matchConstraintDefaultWidth = 3;
          }
          if (widget.matchConstraintDefaultHeight == 0) {
            widget.matchConstraintDefaultHeight = 3;
          }
        }
      }
      // Mode 1 without both horizontal targets falls back to behavior 2. Only the local value
      // changes; widget.dimensionBehaviors keeps its original value, but the run receives the
      // fallback.
      if (horizontal == 3 && widget.matchConstraintDefaultWidth == 1 && (widget.left.target == null || widget.right.target == null)) {
        horizontal = 2;
      }
      if (vertical == 3 && widget.matchConstraintDefaultHeight == 1 && (widget.top.target == null || widget.bottom.target == null)) {
        vertical = 2;
      }
      WidgetRun horizontalRun = widget.horizontalRun;
      horizontalRun.dimensionBehavior = horizontal;
      // The modes are read only after the adjustments above, so the branches below see the final
      // values.
      int defaultWidth = widget.matchConstraintDefaultWidth;
      horizontalRun.matchConstraintsType = defaultWidth;
      WidgetRun verticalRun = widget.verticalRun;
      verticalRun.dimensionBehavior = vertical;
      int defaultHeight = widget.matchConstraintDefaultHeight;
      verticalRun.matchConstraintsType = defaultHeight;
      // Both sides have behavior 1, 2 or 4, so the size comes straight from the measurer.
      if ((horizontal == 4 || horizontal == 1 || horizontal == 2) && (vertical == 4 || vertical == 1 || vertical == 2)) {
        int width = widget.getWidth();
        if (horizontal == 4) {
          // Behavior 4 takes the container size minus both margins and is then measured as
          // behavior 1. Example: container width 400 with margins 16 and 24 gives 360.
          width = layout.getWidth() - widget.left.margin - widget.right.margin;
          horizontal = 1;
        }
        int height = widget.getHeight();
        if (vertical == 4) {
          height = layout.getHeight() - widget.top.margin - widget.bottom.margin;
          vertical = 1;
        }
        measureWidget(widget, horizontal, width, vertical, height);
        widget.horizontalRun.dimension.resolve(widget.getWidth());
        widget.verticalRun.dimension.resolve(widget.getHeight());
        widget.measured = true;
      } else if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
        // Ratio width: when the height has behavior 2, a first measurement finds the height. The
        // width is then height times ratio, rounded. Example: height 100 with ratio 1.5 gives
        // (int) 150.5 = 150.
        if (defaultWidth == 3) {
          if (vertical == 2) {
            measureWidget(widget, 2, 0, 2, 0);
          }
          int height = widget.getHeight();
          measureWidget(widget, 1, (int) ((height * widget.dimensionRatio) + 0.5f), 1, height);
          widget.horizontalRun.dimension.resolve(widget.getWidth());
          widget.verticalRun.dimension.resolve(widget.getHeight());
          widget.measured = true;
        } else if (defaultWidth == 1) {
          // Only the wrapped width is recorded as wrapValue. Nothing is resolved, so the widget
          // stays unmeasured for the later pass.
          measureWidget(widget, 2, 0, vertical, 0);
          widget.horizontalRun.dimension.wrapValue = widget.getWidth();
        } else if (defaultWidth == 2) {
          // The percent is applied only when the container's horizontal behavior is 1 or 4.
          // Example: percent 0.5 of a 300 wide container gives 150.
          int parentBehavior = layout.dimensionBehaviors[0];
          if (parentBehavior == 1 || parentBehavior == 4) {
            measureWidget(widget, 1, (int) ((percentWidth * layout.getWidth()) + 0.5f), vertical, widget.getHeight());
            widget.horizontalRun.dimension.resolve(widget.getWidth());
            widget.verticalRun.dimension.resolve(widget.getHeight());
            widget.measured = true;
          }
        } else {
          Anchor[] anchors = widget.anchors;
          // With anchors[0] or anchors[1] lacking a target, the child is measured with horizontal
          // behavior 2 and resolved now.
          if (anchors[0].target == null || anchors[1].target == null) {
            measureWidget(widget, 2, 0, vertical, 0);
            widget.horizontalRun.dimension.resolve(widget.getWidth());
            widget.verticalRun.dimension.resolve(widget.getHeight());
            widget.measured = true;
          }
        }
      } else if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
        if (defaultHeight == 3) {
          if (horizontal == 2) {
            measureWidget(widget, 2, 0, 2, 0);
          }
          int width = widget.getWidth();
          float ratio = widget.dimensionRatio;
          // A dimensionRatioSide of -1 inverts the ratio. Example: width 200, ratio 2 and side -1
          // give a height of (int) (200 * 0.5 + 0.5) = 100.
          if (widget.dimensionRatioSide == -1) {
            ratio = 1.0f / ratio;
          }
          measureWidget(widget, 1, width, 1, (int) ((width * ratio) + 0.5f));
          widget.horizontalRun.dimension.resolve(widget.getWidth());
          widget.verticalRun.dimension.resolve(widget.getHeight());
          widget.measured = true;
        } else if (defaultHeight == 1) {
          // As on the horizontal side, only the wrapped height is kept as wrapValue, and the
          // widget is left for the later pass.
          measureWidget(widget, horizontal, 0, 2, 0);
          widget.verticalRun.dimension.wrapValue = widget.getHeight();
        } else if (defaultHeight == 2) {
          int parentBehavior = layout.dimensionBehaviors[1];
          // Percent height needs the container's vertical behavior to be 1 or 4. Example: percent
          // 0.25 of height 800 gives 200.
          if (parentBehavior == 1 || parentBehavior == 4) {
            measureWidget(widget, horizontal, widget.getWidth(), 1, (int) ((percentHeight * layout.getHeight()) + 0.5f));
            widget.horizontalRun.dimension.resolve(widget.getWidth());
            widget.verticalRun.dimension.resolve(widget.getHeight());
            widget.measured = true;
          }
        } else {
          Anchor[] anchors = widget.anchors;
          // With anchors[2] or anchors[3] lacking a target, the child is measured and both
          // dimensions are resolved now.
          if (anchors[2].target == null || anchors[3].target == null) {
            measureWidget(widget, 2, 0, vertical, 0);
            widget.horizontalRun.dimension.resolve(widget.getWidth());
            widget.verticalRun.dimension.resolve(widget.getHeight());
            widget.measured = true;
          }
        }
      } else if (horizontal == 3 && vertical == 3) {
        // When both sides have behavior 3 and either mode is 1, both wrap sizes are recorded but
        // nothing is resolved.
        if (defaultWidth == 1 || defaultHeight == 1) {
          measureWidget(widget, 2, 0, 2, 0);
          widget.horizontalRun.dimension.wrapValue = widget.getWidth();
          widget.verticalRun.dimension.wrapValue = widget.getHeight();
        } else if (defaultHeight == 2 && defaultWidth == 2 && layout.dimensionBehaviors[0] == 1 && layout.dimensionBehaviors[1] == 1) {
          measureWidget(widget, 1, (int) ((percentWidth * layout.getWidth()) + 0.5f), 1, (int) ((percentHeight * layout.getHeight()) + 0.5f));
          widget.horizontalRun.dimension.resolve(widget.getWidth());
          widget.verticalRun.dimension.resolve(widget.getHeight());
          widget.measured = true;
        }
      }
    }
  }

  /**
   * Must run before the groups are used. It leaves nodes, the runs' links and groups consistent
   * with the current children.
   */
  public final void rebuildGraph() {
    this.nodes.clear();
    this.defaultLayout.horizontalRun.clear();
    this.defaultLayout.verticalRun.clear();
    this.nodes.add(this.defaultLayout.horizontalRun);
    this.nodes.add(this.defaultLayout.verticalRun);
    HashSet hashSet = null;
    for (Widget widget : this.defaultLayout.children) {
      if (widget instanceof Guideline) {
        this.nodes.add(new GuidelineRun(widget));
      } else {
        // A chained side is represented by a chain run instead of the widget's own run. The chain
        // run is created once and kept on the widget.
        if (widget.isInHorizontalChain()) {
          if (widget.horizontalChainRun == null) {
            widget.horizontalChainRun = new ChainRun(0, widget);
          }
          // The set is created only when a chain exists, and adds each chain run object to nodes
          // at most once.
          if (hashSet == null) {
            hashSet = new HashSet();
          }
          hashSet.add(widget.horizontalChainRun);
        } else {
          this.nodes.add(widget.horizontalRun);
        }
        if (widget.isInVerticalChain()) {
          if (widget.verticalChainRun == null) {
            widget.verticalChainRun = new ChainRun(1, widget);
          }
          if (hashSet == null) {
            hashSet = new HashSet();
          }
          hashSet.add(widget.verticalChainRun);
        } else {
          this.nodes.add(widget.verticalRun);
        }
        if (widget instanceof HelperWidget) {
          this.nodes.add(new HelperRun(widget));
        }
      }
    }
    if (hashSet != null) {
      this.nodes.addAll(hashSet);
    }
    // Every run is cleared before any run applies, so apply never links to nodes that still hold
    // the previous build's state.
    for (WidgetRun run : this.nodes) {
      run.clear();
    }
    for (WidgetRun run : this.nodes) {
      // The container's runs are cleared but never applied; they act only as the fixed roots that
      // children link to.
      if (run.widget != this.defaultLayout) {
        run.apply();
      }
    }
    // Groups are rebuilt from the container outward, horizontal first. The runGroup marks set
    // during the horizontal pass keep those runs out of vertical groups.
    this.groups.clear();
    collectGroups(this.layout.horizontalRun, 0, this.groups);
    collectGroups(this.layout.verticalRun, 1, this.groups);
    this.needsUpdate = false;
  }

  /**
   * Returns the largest extent needed by any group in the given orientation, or 0 when no group
   * matches. A chain run is matched by its orientation field; any other run by whether it is a
   * HorizontalRun or a VerticalRun.
   */
  public final int computeGroupOffset(WidgetContainer layout, int orientation) {
    long result = 0;
    int count = this.groups.size();
    for (int k = 0; k < count; k++) {
      RunGroup group = this.groups.get(k);
      boolean correctOrientation;
      if (!(group.firstRun instanceof ChainRun)) {
        if (orientation == 0) {
          correctOrientation = group.firstRun instanceof HorizontalRun;;
        } else {
          correctOrientation = group.firstRun instanceof VerticalRun;
        }
      } else {
        correctOrientation = ((ChainRun) group.firstRun).orientation == orientation;
      }

      if (!correctOrientation) {
        continue;
      }

      long groupOffset = 0L;
      DependencyNode start = orientation == 0 ? layout.horizontalRun.start : layout.verticalRun.start;
      DependencyNode end = orientation == 0 ? layout.horizontalRun.end : layout.verticalRun.end;
      boolean startConnected = group.firstRun.start.dependencies.contains(start);
      boolean endConnected = group.firstRun.end.dependencies.contains(end);
      long wrapDimension = group.firstRun.getWrapDimension();
      // Linked to the container at both ends: the gaps on each side are split by the widget's
      // bias. Example: bias 0.5, startGap 40, endGap 60, wrap 100 and zero offsets give numerator
      // 60 / 0.5 + 40 / 0.5 = 200, and the result 100 + 100 + 100 = 300.
      if (startConnected && endConnected) {
        long startTraversal = RunGroup.traverseStart(group.firstRun.start, 0L);
        long endTraversal = RunGroup.traverseEnd(group.firstRun.end, 0L);
        long startGap = startTraversal - wrapDimension;
        if (startGap >= (-group.firstRun.end.offset)) {
          startGap += (long)group.firstRun.end.offset;
        }
        long endSpan = -endTraversal - wrapDimension;
        long startOffset = (long)group.firstRun.start.offset;
        long endGap = endSpan - startOffset;
        if (endGap >= startOffset) {
          endGap -= startOffset;
        }
        Widget widget = group.firstRun.widget;
        float bias;
        if (orientation == 0) {
          bias = widget.horizontalBiasPercent;
        } else if (orientation == 1) {
          bias = widget.verticalBiasPercent;
        } else {
          bias = -1.0f;
        }
        float numerator = 0L;
        // When the bias is 0 or less, numerator stays 0, and the result reduces to the wrap size
        // plus the start offset minus the end offset.
        if (bias > 0.0f) {
          numerator = (long) (endGap / bias + startGap / (float) (1f - bias));
        }

        long dimension = (long)((numerator * bias) + 0.5f);
        groupOffset = dimension + wrapDimension + (long) ((1.0F - bias) * numerator + 0.5F);
        long withStart = groupOffset + group.firstRun.start.offset;
        long endOffset = (long)group.firstRun.end.offset;
        groupOffset = withStart - endOffset;
      } else if (startConnected) {
        DependencyNode dependencyNode = group.firstRun.start;
        // Linked only at the start: the larger of the traversed distance and the start offset plus
        // the wrap size.
        groupOffset = Math.max(RunGroup.traverseStart(dependencyNode, dependencyNode.offset), group.firstRun.start.offset + wrapDimension);
      } else if (endConnected) {
        DependencyNode dependencyNode = group.firstRun.end;
        // Linked only at the end: mirrors the start case with the traversal and the end offset
        // negated.
        groupOffset = Math.max( -RunGroup.traverseEnd(dependencyNode, dependencyNode.offset), -group.firstRun.end.offset + wrapDimension);
      } else {
        // Not linked to the container: the group needs just its wrap size adjusted by both
        // offsets.
        long startOffsetValue = group.firstRun.start.offset;
        long dimension = group.firstRun.getWrapDimension();
        long endOffsetValue = group.firstRun.end.offset;
        groupOffset = dimension + startOffsetValue - endOffsetValue;
      }
      result = Math.max(result, groupOffset);
    }
    // The maximum is kept as a long while comparing and is narrowed to int only on return.
    return (int) result;
  }

  /**
   * Starts one group search at each node that depends on the container run. A dependent that is a
   * whole run is entered through its matching start or end node. Orientation 1 requires the run to
   * be a VerticalRun because of the cast below.
   */
  public final void collectGroups(WidgetRun run, int orientation, ArrayList<RunGroup> groups) {
    for (Dependency dependent : (ArrayList<Dependency>) run.start.dependents) {
      if (dependent instanceof DependencyNode) {
        collectGroup((DependencyNode) dependent, orientation, 0, groups, null);
      } else if (dependent instanceof WidgetRun) {
        collectGroup(((WidgetRun) dependent).start, orientation, 0, groups, null);
      }
    }
    for (Dependency dependent : (ArrayList<Dependency>) run.end.dependents) {
      if (dependent instanceof DependencyNode) {
        collectGroup((DependencyNode) dependent, orientation, 1, groups, null);
      } else if (dependent instanceof WidgetRun) {
        collectGroup(((WidgetRun) dependent).end, orientation, 1, groups, null);
      }
    }
    if (orientation == 1) {
      for (Dependency dependent : (ArrayList<Dependency>) ((VerticalRun) run).baseline.dependents) {
        if (dependent instanceof DependencyNode) {
          collectGroup((DependencyNode) dependent, orientation, 2, groups, null);
        }
      }
    }
  }

  /**
   * Writes the requested behaviors and sizes into the shared Measure, then calls the measurer. It
   * copies the measured size and baseline back onto the widget.
   */
  public final void measureWidget(Widget widget, int horizontalBehavior, int width, int verticalBehavior, int height) {
    WidgetMeasure.Measure measure = this.measureResult;
    measure.horizontalBehavior = horizontalBehavior;
    measure.verticalBehavior = verticalBehavior;
    measure.horizontalDimension = width;
    measure.verticalDimension = height;
    ((ConstraintLayout.Measurer) this.measurer).measure(widget, measure);
    widget.setWidth(this.measureResult.measuredWidth);
    widget.setHeight(this.measureResult.measuredHeight);
    WidgetMeasure.Measure result = this.measureResult;
    widget.hasBaseline = result.measuredHasBaseline;
    // This assignment replaces the one above, so hasBaseline ends true only when the measured
    // baseline distance is positive.
    widget.hasBaseline = (widget.baselineDistance = result.measuredBaseline) > 0;
  }

  /**
   * Second pass, after dimensions have been resolved in the graph. It measures each child not yet
   * marked measured once at least one side is known.
   */
  public final void applyMatchConstraints() {
    for (Widget widget : this.layout.children) {
      if (widget.measured) {
         continue;
      }
      int horizontal = widget.dimensionBehaviors[0];
      int vertical = widget.dimensionBehaviors[1];
      int defaultWidth = widget.matchConstraintDefaultWidth;
      int defaultHeight = widget.matchConstraintDefaultHeight;
      // A side counts as wrapping when its behavior is 2, or when its behavior is 3 with mode 1.
      boolean horizontalWrap = horizontal == 2 || (horizontal == 3 && defaultWidth == 1);
      boolean verticalWrap = vertical == 2 || (vertical == 3 && defaultHeight == 1);
      WidgetRun horizontalRun = widget.horizontalRun;
      boolean horizontalResolved = horizontalRun.dimension.resolved;
      WidgetRun verticalRun = widget.verticalRun;
      boolean verticalResolved = verticalRun.dimension.resolved;
      if (horizontalResolved && verticalResolved) {
        measureWidget(widget, 1, horizontalRun.dimension.value, 1, verticalRun.dimension.value);
        widget.measured = true;
      } else if (horizontalResolved && verticalWrap) {
        measureWidget(widget, 1, widget.horizontalRun.dimension.value, 2, widget.verticalRun.dimension.value);
        // A side with behavior 3 only records its wrapped size as wrapValue and stays unmeasured;
        // a side with behavior 2 resolves its dimension at once.
        if (vertical == 3) {
          widget.verticalRun.dimension.wrapValue = widget.getHeight();
        } else {
          widget.verticalRun.dimension.resolve(widget.getHeight());
          widget.measured = true;
        }
      } else if (verticalResolved && horizontalWrap) {
        measureWidget(widget, 2, widget.horizontalRun.dimension.value, 1, widget.verticalRun.dimension.value);
        if (horizontal == 3) {
          widget.horizontalRun.dimension.wrapValue = widget.getWidth();
        } else {
          widget.horizontalRun.dimension.resolve(widget.getWidth());
          widget.measured = true;
        }
      }

      // Only measured widgets resolve their baseline dimension, so the baseline follows a final
      // size.
      if (widget.measured) {
        DimensionNode baseline = widget.verticalRun.baselineDimension;
        if (baseline != null) {
          baseline.resolve(widget.baselineDistance);
        }
      }
    }
  }
}
