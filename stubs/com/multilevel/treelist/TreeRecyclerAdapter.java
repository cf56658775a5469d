package com.multilevel.treelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for treelist's TreeRecyclerAdapter: links nodes by id and parent id,
 * orders them depth first, expands them to the given level and shows the visible ones, indented by
 * level; a click on an item expands or collapses a node with children.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private final int iconExpand, iconNoExpand;
    private final List<Node> all = new ArrayList<>(), visible = new ArrayList<>();

    public TreeRecyclerAdapter(RecyclerView tree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        build(datas, defaultExpandLevel);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);

    public void addDataAll(List<Node> datas, int defaultExpandLevel) {
        build(datas, defaultExpandLevel);
        notifyDataSetChanged();
    }

    private void build(List<Node> datas, int level) {
        for (Node n : datas) {
            n.parent = null;
            n.children.clear();
        }
        for (Node n : datas)
            for (Node p : datas)
                if (p != n && p.id != null && p.id.equals(n.pId)) {
                    n.parent = p;
                    p.children.add(n);
                    break;
                }
        all.clear();
        for (Node n : datas)
            if (n.parent == null) add(n, 0, level);
        refresh();
    }

    private void add(Node n, int depth, int level) {
        n.level = depth;
        n.expand = depth < level;
        all.add(n);
        for (Node c : n.children) add(c, depth + 1, level);
    }

    private void refresh() {
        visible.clear();
        for (Node n : all) {
            n.icon = n.children.isEmpty() ? -1 : n.expand ? iconExpand : iconNoExpand;
            boolean shown = true;
            for (Node p = n.parent; p != null && shown; p = p.parent) shown = p.expand;
            if (shown) visible.add(n);
        }
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Node node = visible.get(position);
        holder.itemView.setPadding((int) (node.level * 20 * mContext.getResources().getDisplayMetrics().density), 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) return;
                Node n = visible.get(pos);
                if (n.children.isEmpty()) return;
                n.expand = !n.expand;
                refresh();
                notifyDataSetChanged();
            }
        });
        onBindViewHolder(node, holder, position);
    }

    /** Checks or unchecks a node and all its children. */
    public void setChecked(Node node, boolean checked) {
        check(node, checked);
        notifyDataSetChanged();
    }

    private void check(Node node, boolean checked) {
        node.checked = checked;
        for (Node c : node.children) check(c, checked);
    }
}
