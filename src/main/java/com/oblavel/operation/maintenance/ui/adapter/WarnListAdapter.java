/*
 * Shows alarm records in a RecyclerView, each row with time, cabinet, device, description, type, a
 * colored level label and a handled or unhandled status. setItems replaces the list together with
 * a selection mode and a type value, then redraws every row. When selectMode is 1, each row shows
 * a choose icon that reflects the item's isSelect flag, and taps on the icon go to
 * OnItemClickListener. Otherwise the icon is hidden and tapping the row goes to
 * OnDetailClickListener. Both listeners receive only the row position.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;

import java.util.ArrayList;
import java.util.List;

public class WarnListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setItems is called. setItems stores the
     * caller's list itself, so changing isSelect in that list and notifying again updates the
     * icons.
     */
    private List<AlarmListResponse.AlarmItem> items = new ArrayList<AlarmListResponse.AlarmItem>();
    private OnItemClickListener itemClickListener;
    private OnDetailClickListener detailClickListener;
    /**
     * A value of 1 turns on selection mode; any other value gives rows that open details when
     * tapped.
     */
    private int selectMode;
    private int type;

    public WarnListAdapter(Context context){
        this.context = context;
    }
    public void setItems(List<AlarmListResponse.AlarmItem> stringList, int selectMode, int itemType){
        items = stringList;
        this.selectMode = selectMode;
        type = itemType;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WarnViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_robot_warning_item,parent,false);
        return new WarnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WarnViewHolder) holder, position);
    }

    public void bindItem(WarnViewHolder holder, final int position) {
        final AlarmListResponse.AlarmItem item = items.get(position);
        holder.rackNameText.setText(item.cabinetName);
        holder.warnTimeText.setText(item.alarmTime);
        holder.deviceNameText.setText(item.deviceName);
        // A null description shows the label prefix alone, rather than the text null that
        // concatenation would produce.
        if(null == item.alarmDesc){
            holder.descText.setText("告警描述：");
        }else {
            holder.descText.setText("告警描述："+item.alarmDesc);
        }
        holder.typeText.setText(item.alarmTypeName);
        //告警级别
        if("0".equals(item.level)){
            holder.levelText.setText("提示");
            holder.levelText.setTextColor(Color.parseColor("#006FBD"));
            holder.levelText.setBackgroundResource(R.drawable.label_blue_bg);
        }else if("2".equals(item.level)){
            holder.levelText.setText("一般");
            holder.levelText.setTextColor(Color.parseColor("#7A7A7A"));
            holder.levelText.setBackgroundResource(R.drawable.label_black_bg);
        }else if("3".equals(item.level)){
            holder.levelText.setText("重要");
            holder.levelText.setTextColor(Color.parseColor("#C9B113"));
            holder.levelText.setBackgroundResource(R.drawable.label_yellow_bg);
        }else if("4".equals(item.level)){
            holder.levelText.setText("严重");
            holder.levelText.setTextColor(Color.parseColor("#F1792E"));
            holder.levelText.setBackgroundResource(R.drawable.label_origin_bg);
        }else{
            holder.levelText.setText("紧急");
            holder.levelText.setTextColor(Color.parseColor("#E82222"));
            holder.levelText.setBackgroundResource(R.drawable.label_red_bg);
        }
        //告警状态
        if("0".equals(item.status)){
            holder.statusText.setText("未处理");
            holder.statusText.setTextColor(Color.parseColor("#A8A8A8"));
            holder.statusText.setBackgroundResource(R.drawable.label_noselect_bg);
            holder.dealPersonLayout.setVisibility(View.INVISIBLE);
        }else{
            holder.statusText.setText("已处理");
            holder.statusText.setTextColor(Color.parseColor("#515151"));
            holder.statusText.setBackgroundResource(R.drawable.label_select_bg);
            holder.dealPersonLayout.setVisibility(View.VISIBLE);
            holder.dealPersonText.setText(item.userName);
        }
        //选择模式
        if(1 == selectMode){
            holder.chooseIcon.setVisibility(View.VISIBLE);
            holder.warnLayout.setOnClickListener(null);
            if(item.isSelect){
                holder.chooseIcon.setImageResource(R.mipmap.radius_shi);
            }else {
                holder.chooseIcon.setImageResource(R.mipmap.radius_kong);
            }
        }else{
            holder.chooseIcon.setVisibility(View.GONE);
            holder.warnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailClickListener != null) {
                        detailClickListener.onDetailClick(position);
                    }
                }
            });
        }
        // This listener is attached in both modes, but in detail mode the icon is GONE and so
        // receives no taps.
        holder.chooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, which are looked up once when the holder is created.
     */
    public class WarnViewHolder extends RecyclerView.ViewHolder{
        TextView levelText;//告警级别
        TextView statusText;//告警状态
        TextView typeText;//告警类型
        TextView rackNameText;//机柜名称
        TextView deviceNameText;//设备名称
        TextView descText;//告警描述详情
        TextView warnTimeText;//告警时间
        LinearLayout dealPersonLayout;
        TextView dealPersonText;//处理人
        ImageView chooseIcon;//选择状态
        RelativeLayout warnLayout;
        public WarnViewHolder(View view){
            super(view);
            levelText = (TextView) view.findViewById(R.id.tv_adapter_robot_rank);
            typeText = (TextView) view.findViewById(R.id.tv_adapter_warntype);
            rackNameText = (TextView) view.findViewById(R.id.tv_adapter_robot_rackName);
            chooseIcon = (ImageView) view.findViewById(R.id.iv_adapter_choose);
            warnLayout = (RelativeLayout) view.findViewById(R.id.rl_waring_robot);
            descText = (TextView) view.findViewById(R.id.tv_adapter_detection_desc);
            deviceNameText = (TextView) view.findViewById(R.id.tv_adapter_robot_deviceName);
            warnTimeText = (TextView) view.findViewById(R.id.tv_adapter_warntime);
            statusText = (TextView) view.findViewById(R.id.tv_adapter_warnstatus);
            dealPersonLayout = (LinearLayout) view.findViewById(R.id.ll_adapter_warn_dealperson);
            dealPersonText = (TextView) view.findViewById(R.id.tv_adapter_robot_dealperson);
        }
    }
    /**
     * The click handlers bound to rows read these fields only when tapped, so the listeners can be
     * set before or after binding.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }
    public void setOnDetailClickListener(OnDetailClickListener l){
        this.detailClickListener = l;
    }
    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
