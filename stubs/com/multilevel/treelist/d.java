package com.multilevel.treelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for treelist's TreeRecyclerAdapter (obfuscated d): links nodes by id and parent id,
 * orders them depth first, expands them to the given level and shows the visible ones, indented by
 * level; a click on an item expands or collapses a node with children.
 */
public abstract class d extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private final int iconExpand, iconNoExpand;
    private final List<a_2> all = new ArrayList<>(), visible = new ArrayList<>();

    public d(RecyclerView tree, Context context, List<a_2> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        build(datas, defaultExpandLevel);
    }

    public abstract void a(a_2 node, RecyclerView.ViewHolder holder, int position);

    public void addDataAll(List<a_2> datas, int defaultExpandLevel) {
        build(datas, defaultExpandLevel);
        notifyDataSetChanged();
    }

    private void build(List<a_2> datas, int level) {
        for (a_2 n : datas) {
            n.parent = null;
            n.children.clear();
        }
        for (a_2 n : datas)
            for (a_2 p : datas)
                if (p != n && p.id != null && p.id.equals(n.pId)) {
                    n.parent = p;
                    p.children.add(n);
                    break;
                }
        all.clear();
        for (a_2 n : datas)
            if (n.parent == null) add(n, 0, level);
        refresh();
    }

    private void add(a_2 n, int depth, int level) {
        n.level = depth;
        n.expand = depth < level;
        all.add(n);
        for (a_2 c : n.children) add(c, depth + 1, level);
    }

    private void refresh() {
        visible.clear();
        for (a_2 n : all) {
            n.icon = n.children.isEmpty() ? -1 : n.expand ? iconExpand : iconNoExpand;
            boolean shown = true;
            for (a_2 p = n.parent; p != null && shown; p = p.parent) shown = p.expand;
            if (shown) visible.add(n);
        }
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        a_2 node = visible.get(position);
        holder.itemView.setPadding((int) (node.level * 20 * mContext.getResources().getDisplayMetrics().density), 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) return;
                a_2 n = visible.get(pos);
                if (n.children.isEmpty()) return;
                n.expand = !n.expand;
                refresh();
                notifyDataSetChanged();
            }
        });
        a(node, holder, position);
    }

    /** Checks or unchecks a node and all its children. */
    public void a(a_2 node, boolean checked) {
        check(node, checked);
        notifyDataSetChanged();
    }

    private void check(a_2 node, boolean checked) {
        node.checked = checked;
        for (a_2 c : node.children) check(c, checked);
    }
}
