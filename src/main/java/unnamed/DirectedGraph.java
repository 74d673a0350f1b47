/*
 * Directed graph over nodes of type T, stored as a map from each node to the list of nodes its
 * edges point to. Nodes must be added before edges can join them. topologicalSort runs a
 * depth-first search in which each node is placed after every node it points to, and it fails on a
 * cycle. Edge lists are drawn from and returned to a small pool so they can be reused after clear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

public final class DirectedGraph<T> {
    /**
     * Holds at most 10 spare lists; obtainList allocates a new one when the pool is empty.
     */
    public final Pool<ArrayList<T>> listPool = new SimplePool<>(10);
    public final SimpleArrayMap<T, ArrayList<T>> edges = new SimpleArrayMap<>();
    public final ArrayList<T> sorted = new ArrayList<>();
    /**
     * Holds only the nodes on the current search path, not every node seen, which is how a back
     * edge (a cycle) is detected.
     */
    public final HashSet<T> visited = new HashSet<>();

    public void addNode(T node) {
        if (!edges.containsKey(node)) {
            edges.put(node, null);
        }
    }

    public boolean containsNode(T node) {
        return edges.containsKey(node);
    }

    public List getEdges(T node) {
        return edges.get(node);
    }

    public List<T> getPredecessors(T node) {
        // Scans every node's edge list, so this costs O(nodes × edges). It returns null, not an
        // empty list, when no node points to the given one.
        List<T> predecessors = null;
        int size = edges.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> edgeList = edges.valueAt(i);
            if (edgeList != null && edgeList.contains(node)) {
                if (predecessors == null) {
                    predecessors = new ArrayList<>();
                }
                predecessors.add(edges.keyAt(i));
            }
        }
        return predecessors;
    }

    public boolean hasIncoming(T node) {
        int size = edges.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> edgeList = edges.valueAt(i);
            if (edgeList != null && edgeList.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public final ArrayList<T> obtainList() {
        ArrayList<T> curList = listPool.acquire();
        if (curList == null) {
            return new ArrayList<>();
        }
        return curList;
    }

    /**
     * The returned list is the shared field, so the next call to topologicalSort or visit
     * overwrites it.
     */
    public ArrayList<T> topologicalSort() {
        sorted.clear();
        visited.clear();

        int size = edges.size();
        // For A→B and B→C, visiting A reaches B and then C, so C is added first and the result is
        // C, B, A.
        for (int i = 0; i < size; i++) visit(edges.keyAt(i), sorted, visited);

        return sorted;
    }

    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visited) {
        // This is a linear contains on the result list, which makes the sort quadratic in the
        // number of nodes.
        if (sorted.contains(node)) return;

        // The node is still on the current path, so an edge leads back to it: with A→B and B→A,
        // visiting A reaches B and then A again, which throws here.
        if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visited.add(node);

        ArrayList<T> edgeList = edges.get(node);
        if (edgeList != null) {
            int size = edgeList.size();
            for (int i = 0; i < size; i++) visit(edgeList.get(i), sorted, visited);
        }

        // Removed once every node this one points to is placed, so reaching it later by another
        // route is not taken as a cycle.
        visited.remove(node);

        sorted.add(node);
    }

    public void addEdge(T node, T edge) {
        // Both ends must already be nodes; a missing one throws here, before anything changes.
        if (!edges.containsKey(node) || !edges.containsKey(edge)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }

        ArrayList<T> edgeList = edges.get(node);
        if (edgeList == null) {
            edgeList = obtainList();
            edges.put(node, edgeList);
        }

        // Duplicates are not filtered, so adding the same edge twice stores it twice.
        edgeList.add(edge);
    }

    public void clear() {
        int size = edges.size();
        for (int i = 0; i < size; i++) {
            ArrayList<T> edgeList = edges.valueAt(i);
            if (edgeList != null) {
                // Lists go back to the pool cleared; once the pool holds 10, further lists are not
                // kept.
                recycleList(edgeList);
            }
        }
        edges.clear();
    }

    public final void recycleList(ArrayList<T> list) {
        list.clear();
        listPool.release(list);
    }
}
