/*
 * Robolectric tests for constraint layout pieces: one measurer pass over a container, group
 * offsets of wrap size, a resolved end flowing through a widget's horizontal run, and the
 * dependency graph's depth-first order with cycle detection. Each test builds its own container
 * and widgets, so no state is shared between them.
 */
package analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.graph.DependencyGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import widgets.Widget;
import widgets.WidgetContainer;

@RunWith(RobolectricTestRunner.class)
public class LayoutPiecesTest {
    @Test
    public void measurerPassOverAContainerWithTwoChildren() {
        WidgetContainer layout = new WidgetContainer();
        layout.setWidth(1080);
        layout.setHeight(1920);
        Widget icon = new Widget();
        icon.setWidth(100);
        icon.setHeight(100);
        icon.left.target = layout.left;
        icon.left.margin = 8;
        Widget banner = new Widget();
        banner.dimensionBehaviors = new int[]{4, 1};
        banner.setHeight(50);
        banner.left.margin = 16;
        banner.right.margin = 16;
        layout.children.addAll(Arrays.asList(icon, banner));
        LayoutMeasurer measurer = measure(layout);

        assertTrue(icon.measured && banner.measured);
        // The banner has no target on either side, yet its width comes out as the container width
        // less both margins: 1080 - 16 - 16 = 1048, on the widget and on its horizontal run alike.
        assertEquals(1048, banner.getWidth());
        assertEquals(1048, banner.horizontalRun.dimension.value);
        // only the icon is connected: one horizontal group, 8 + 100 wide
        assertEquals(1, measurer.groups.size());
        assertEquals(108, measurer.computeGroupOffset(layout, 0));
    }

    @Test
    public void wrapSizeOfAWidgetAttachedOnBothSidesCountsBothMargins() {
        WidgetContainer layout = new WidgetContainer();
        Widget button = new Widget();
        button.setWidth(100);
        button.left.target = layout.left;
        button.left.margin = 10;
        button.right.target = layout.right;
        button.right.margin = 30;
        layout.children.add(button);
        // Both margins count toward the group's size when the widget is attached on both sides: 10
        // + 100 + 30 = 140.
        assertEquals(140, measure(layout).computeGroupOffset(layout, 0));
    }

    /** The measurer's pass as the layout runs it: the graph, then the sizes. */
    static LayoutMeasurer measure(WidgetContainer layout) {
        LayoutMeasurer measurer = new LayoutMeasurer(layout);
        // The measurer field must be set before the sizes are resolved; here it is a Measurer
        // built with null.
        measurer.measurer = new ConstraintLayout.Measurer(null);
        measurer.rebuildGraph();
        measurer.resolveDimensions(layout);
        return measurer;
    }

    @Test
    public void resolvedNodesPlaceTheirDependents() {
        WidgetContainer layout = new WidgetContainer();
        Widget child = new Widget();
        child.setWidth(50);
        child.right.target = layout.right;
        child.right.margin = 10;
        child.horizontalRun.dimensionBehavior = 1;
        // The run is applied before the container's end resolves, so the child's end and start can
        // follow that value once it arrives.
        child.horizontalRun.apply();
        layout.horizontalRun.end.resolve(300);
        // end = 300 - 10; start = end - 1 * 50
        assertEquals(290, child.horizontalRun.end.value);
        assertEquals(240, child.horizontalRun.start.value);
    }

    @Test
    public void dependencyGraphOrdersNodesAndReportsACycle() {
        DependencyGraph graph = new DependencyGraph(0);
        // The unchecked cast reaches the graph's edge map directly; each key lists the nodes it
        // depends on.
        androidx.collection.SimpleArrayMap<Object, ArrayList<Object>> edges = (androidx.collection.SimpleArrayMap<Object, ArrayList<Object>>) graph.dependencies;
        edges.put("app", new ArrayList<>(Arrays.asList("net", "json")));
        edges.put("net", new ArrayList<>(Arrays.asList("json")));
        ArrayList<Object> order = new ArrayList<>();
        // visit adds a node only after everything it depends on: app reaches net, net reaches
        // json, so the order is json, net, app, and json appears once though app lists it too.
        graph.visit("app", order, new HashSet<>());
        assertEquals(Arrays.asList("json", "net", "app"), order);
        // json -> app closes the loop app -> net -> json -> app, so a fresh visit from app must
        // throw.
        edges.put("json", new ArrayList<>(Arrays.asList("app")));
        assertThrows(RuntimeException.class, () -> graph.visit("app", new ArrayList<>(), new HashSet<>()));
    }
}
