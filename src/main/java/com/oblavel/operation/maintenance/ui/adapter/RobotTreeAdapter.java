/*
 * Feeds a two-level expandable list in which each group is a room and each child is one robot of
 * that room, showing only their names. setRooms replaces the room list and notifies the view.
 * Group and child counts come from the room list and from each room's robots list. getGroupView
 * and getChildView reuse a passed-in convertView and keep the holder in its tag, inflating a new
 * row only when none is offered. getGroup, getChild and the id methods return null and 0 rather
 * than the room or robot, so item and id lookups through the adapter carry no information.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.RobotGroupResponse;

import java.util.ArrayList;
import java.util.List;

public class RobotTreeAdapter extends BaseExpandableListAdapter {
    private List<RobotGroupResponse.RoomGroup> rooms = new ArrayList<>();
    private Context context;

    public RobotTreeAdapter(Context context) {
        this.context = context;
    }

    public void setRooms(List<RobotGroupResponse.RoomGroup> rooms) {
        // Stored by reference; the next count and view calls read it directly.
        this.rooms = rooms;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return rooms.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty robots list gives a group with no children; a null one throws here.
        return rooms.get(groupPosition).robots.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds returns false to match.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when none is offered for reuse; the holder is kept in the
            // view's tag so reused rows skip the findViewById lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partent_item, parent, false);
            holder = new RoomViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }
        holder.roomNameView.setText(rooms.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The robots list is read from the room at groupPosition on every call, so it reflects the
        // current room list.
        List<RobotGroupResponse.RobotRef> robots = rooms.get(groupPosition).robots;
        holder.childNameView.setText(robots.get(childPosition).name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row receive clicks.
        return true;
    }

    /**
     * Both the room and child holders extend this, so every row also looks up the layout, name,
     * number and warning views; only the room and child name views are written in the shown code.
     * These holders are kept only in view tags, so a RecyclerView never manages them.
     */
    public class RobotMotorViewHolder extends RecyclerView.ViewHolder {

        TextView numberView;
        TextView nameView;
        ImageView warnView;
        RelativeLayout layout;

        public RobotMotorViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_robot_motor);
            nameView = (TextView) itemView.findViewById(R.id.tv_adapter_robotmotor_name);
            numberView = (TextView) itemView.findViewById(R.id.tv_adapter_robotmotor_number);
            warnView = (ImageView) itemView.findViewById(R.id.iv_robotmotor_warn);

        }
    }

    public class ChildViewHolder extends RobotMotorViewHolder {

        TextView childNameView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            childNameView = (TextView) itemView.findViewById(R.id.tv_adapter_child_name);
        }
    }

    public class RoomViewHolder extends RobotMotorViewHolder {

        TextView roomNameView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            roomNameView = (TextView) itemView.findViewById(R.id.tv_adapter_roomName);
        }
    }

}
