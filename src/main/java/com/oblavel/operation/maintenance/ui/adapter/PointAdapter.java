/*
 * Lists robot point names in a RecyclerView and turns a tap on a name into a callback carrying
 * that point and its position. setPoints swaps in a new list and redraws every row.
 * onBindViewHolder writes the name and installs a fresh click handler on each bind, so a recycled
 * row reports the point it currently shows. The listener is read when the tap happens, so it can
 * be set before or after the data.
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
import com.oblavel.operation.maintenance.api.robot.RobotPointResponse;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RobotPointResponse.RobotPoint> points = new ArrayList<>();
    private OnPointClickListener listener;

    public PointAdapter(Context context) {
        this.context = context;
    }

    public void setPoints(List<RobotPointResponse.RobotPoint> points) {
        // The list is kept by reference, not copied; a null list would make getItemCount throw.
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
                    // The point is fetched from the current list when the tap happens, using the
                    // position captured when the row was bound.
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
        void onPointClick(RobotPointResponse.RobotPoint point, int index);
    }
}
