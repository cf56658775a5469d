package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for treelist's Node: one tree node, built from id, parent id and name. */
public class Node {
    Object id, pId;
    String name;
    boolean checked, expand;
    int icon = -1, level;
    Node parent;
    final List<Node> children = new ArrayList<>();

    public Node(Object id, Object pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    /** Checked. */
    public boolean isChecked() {
        return checked;
    }

    /** Icon resource, -1 for none. */
    public int getIcon() {
        return icon;
    }

    /** Id. */
    public Object getId() {
        return id;
    }

    /** Name. */
    public String getName() {
        return name;
    }
}
