/*
 * Displays a multilevel tree from the com.multilevel.treelist library in a RecyclerView. The base
 * TreeRecyclerAdapter handles expansion and passes the Node for each visible row into
 * onBindViewHolder. Each bind sets the name, the optional icon and the checkbox state from the
 * node and wires two handlers. Tapping the name reports the node and position to the
 * OnTreeItemClickListener. Tapping the checkbox passes its new state to the base class's
 * setChecked. dealType, fixed at construction, decides whether checkboxes show at all, and only
 * "quick_deal" shows them.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.oblavel.operation.maintenance.R;

import java.util.List;

public class TreeNodeAdapter extends com.multilevel.treelist.TreeRecyclerAdapter {

    private Context context;
    private String dealType;
    private OnTreeItemClickListener listener;

    public TreeNodeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand, String dealType) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
        this.context = context;
        this.dealType = dealType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root view's layout_ attributes in the XML are not
        // applied.
        return new TreeItemViewHolder(View.inflate(context, R.layout.adapter_tree_item, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, final int position) {
        final TreeItemViewHolder viewHolder = (TreeItemViewHolder) holder;
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(node, position);
                }
            }
        });

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox has already toggled by the time onClick runs, so isChecked gives
                // the new state.
                setChecked(node, viewHolder.checkBox.isChecked());
            }
        });

        // The box is set from the node on every bind, because a recycled row may still show
        // another node's state. Since it uses a click listener rather than a checked-change
        // listener, this setChecked call does not trigger the handler above.
        if (node.isChecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        if ("quick_deal".equals(dealType)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // An icon of -1 marks a node with no icon; INVISIBLE rather than GONE keeps the icon's
        // space, so the name keeps the same offset.
        if (node.getIcon() == -1) {
            viewHolder.iconView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(node.getIcon());
        }
        viewHolder.nameView.setText(node.getName());

    }

    class TreeItemViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBox;
        public TreeItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.id_treenode_label);
            iconView = itemView.findViewById(R.id.tree_icon);
            checkBox = itemView.findViewById(R.id.tree_select);
        }
    }

    public interface OnTreeItemClickListener {
        void onItemClick(Node node, int index);
    }

    public void setListener(OnTreeItemClickListener listener) {
        this.listener = listener;
    }
}
