/*
 * Shows a list of ManagerInfo entries in a RecyclerView, one row per entry showing its name.
 * setItems replaces the backing list and redraws every row. Binding attaches a click handler to
 * each row that reports the entry and its position to an optional OnItemClickListener.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.response.ManagerInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setItems is called.
     */
    private List<ManagerInfo> items = new ArrayList<ManagerInfo>();
    private OnItemClickListener listener;
    public CommonListAdapter(Context context){
        this.context = context;
    }
    /**
     * Keeps the caller's list itself, so later changes to that list are shown only after another
     * notify call. Passing null would make getItemCount throw.
     */
    public void setItems(List<ManagerInfo> stringList){
        items = stringList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inflates against the parent with attachToRoot false. The row then gets its layout parameters
     * from the parent, and RecyclerView adds it itself.
     */
    @NonNull
    public CommonViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_common_item,parent,false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    public void bindItem(@NonNull CommonViewHolder holder, final int position) {
        final ManagerInfo item = items.get(position);
        holder.nameText.setText(item.name);
        // The listener is read at click time, so a listener set after binding still receives
        // clicks. The item and position passed are the ones captured when the row was bound.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder{
        TextView  nameText;
        LinearLayout layout;
        public CommonViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_adapter_comon_name);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_common_list);
        }
    }
    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }
    public interface OnItemClickListener {
        void onItemClick(ManagerInfo item, int position);
    }
}
