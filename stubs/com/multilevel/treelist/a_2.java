package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for treelist's Node (obfuscated a_2): one tree node, built from id, parent id and name. */
public class a_2 {
    Object id, pId;
    String name;
    boolean checked, expand;
    int icon = -1, level;
    a_2 parent;
    final List<a_2> children = new ArrayList<>();

    public a_2(Object id, Object pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    /** Checked. */
    public boolean a() {
        return checked;
    }

    /** Icon resource, -1 for none. */
    public int b() {
        return icon;
    }

    /** Id. */
    public Object c() {
        return id;
    }

    /** Name. */
    public String e() {
        return name;
    }
}
