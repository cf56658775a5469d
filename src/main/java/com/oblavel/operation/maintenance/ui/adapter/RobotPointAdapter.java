/*
 * Lists the names of robot path items in a RecyclerView and reports a tapped item and its position
 * to an OnPointClickListener. setPoints replaces the list and redraws every row. Each bind writes
 * the name and installs a new click handler for that position. It reuses the
 * adapter_robotpoint_item row layout and its name view id from the point list, so both lists look
 * alike.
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
import com.oblavel.operation.maintenance.api.robot.RobotPathResponse;

import java.util.ArrayList;
import java.util.List;

public class RobotPointAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RobotPathResponse.RobotPathItem> points = new ArrayList<>();
    private OnPointClickListener listener;

    public RobotPointAdapter(Context context) {
        this.context = context;
    }

    public void setPoints(List<RobotPathResponse.RobotPathItem> points) {
        // Stored by reference; a null list would make getItemCount throw.
        this.points = points;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_robotpoint_item, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PointViewHolder viewHolder = (PointViewHolder) holder;
        viewHolder.nameView.setText(points.get(position).name);
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is looked up from the current list at tap time, using the position
                    // captured when the row was bound.
                    listener.onPointClick(points.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public void setListener(OnPointClickListener listener) {
        this.listener = listener;
    }

    public class PointViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        public PointViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_adapter_robotpoint_name);
        }
    }


    public interface OnPointClickListener {
        /**
         * index is the adapter position the tapped row was bound at.
         */
        void onPointClick(RobotPathResponse.RobotPathItem point, int index);
    }
}
