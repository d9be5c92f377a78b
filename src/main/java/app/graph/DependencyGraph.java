/*
 * Holds containers for ordering nodes by their dependencies and orders them with a depth-first
 * walk. In the non-1 layout, dependencies maps each node to an ArrayList of the nodes it depends
 * on. visit casts it to SimpleArrayMap, so it needs that layout.
 */
package app.graph;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

public final class DependencyGraph {

    public final Cloneable order;
	public final Object dependencies;
    public final Object visiting;
    public final Object values;

	// Mode 1 builds the map-based layout; any other mode builds the graph layout.
	public DependencyGraph(int typeIndex){
		if(typeIndex != 1){
			values = new Pools.SimplePool<>(10);
			dependencies = new SimpleArrayMap<>();
			order = new ArrayList<>();
			visiting = new HashSet<>();
			return;
		}
		values = new androidx.collection.ArraySet<>();
		dependencies = new SparseArray<>();
		order = new androidx.collection.LongSparseArray<>();
		visiting = new androidx.collection.ArraySet<>();
	}
    // Depth-first walk that appends each node after all of its dependencies.
    public final void visit(Object child, ArrayList list, HashSet set){
        // Placed nodes are skipped, so a shared dependency appears once, and set holds the nodes
        // on the current path. With A depending on B and B on C, visiting A yields [C, B, A]. If C
        // also depended on A, A would be found in set and the cycle exception thrown.
        if(list.contains(child)){
            return;
        }
        if(set.contains(child)){
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        set.add(child);
        ArrayList getNode = (ArrayList) ((SimpleArrayMap) dependencies).getOrDefault(child, null);
        if(getNode!=null){
            for(int i=0,count=getNode.size();i<count;++i){
                Object value = getNode.get(i);
                visit(value, list, set);
            }
        }
        set.remove(child);
        list.add(child);
    }
}
