/*
 * Shows warning category labels in a RecyclerView, colouring the label at selectedIndex
 * differently from the rest. updateTitles sets the highlighted position and the list together and
 * redraws every row, so moving the highlight takes a call to it. A tap only reports the title and
 * its position to the listener and leaves selectedIndex unchanged. Each bind sets the colour, the
 * label and a new click handler for that position.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.WarnDataResponse;

import java.util.ArrayList;
import java.util.List;

public class WarnTitleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WarnDataResponse.WarnDict> titles = new ArrayList<>();
    private OnTitleClickListener listener;
    /**
     * -1 matches no position, so no row is highlighted until updateTitles passes a valid index; an
     * index past the end of the list also highlights nothing.
     */
    private int selectedIndex = -1;

    public WarnTitleAdapter(Context context) {
        this.context = context;
    }

    public void updateTitles(int index, List<WarnDataResponse.WarnDict> titles) {
        this.selectedIndex = index;
        // Stored by reference; a null list would make getItemCount throw.
        this.titles = titles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WarnTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_warntitle_item, parent, false);
        return new WarnTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WarnTitleViewHolder viewHolder = (WarnTitleViewHolder) holder;
        if (selectedIndex == position) {
            // A colour is set in both branches because a recycled view may still carry the other
            // colour from the row it showed before.
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.login_text_color));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_head));
        }
        viewHolder.nameView.setText(titles.get(position).dictLabel);
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The title is fetched from the current list at tap time, using the position
                    // captured when the row was bound.
                    listener.onTitleClick(titles.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public class WarnTitleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        public WarnTitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_adapter_title_name);
        }
    }

    public interface OnTitleClickListener {
        void onTitleClick(WarnDataResponse.WarnDict title, int index);
    }
}
