/*
 * Lists real-time inspection readings, one text row per item joining its name and value. The list
 * is fixed at construction, and reused rows keep their holder in the view tag.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;

import java.util.List;

public class RealtimeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set only by the constructor and never replaced, so it must be non-null for getCount to work.
     */
    private List<RealTimeDataResponse.RealTimeItem> items;
    public RealtimeListAdapter(Context context, List<RealTimeDataResponse.RealTimeItem> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RealtimeViewHolder viewHolder = null;
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_realtime_item,null);
            viewHolder = new RealtimeViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RealtimeViewHolder) convertView.getTag();
        }
        // Joins name and value with a full-width colon: an item named A with value 1 shows "A：1".
        // A null field appears as the text null.
        viewHolder.nameText.setText(items.get(position).itemName+"："+items.get(position).inspectValue);
        return convertView;
    }
    public class RealtimeViewHolder{
        TextView nameText;
        public RealtimeViewHolder(View view){
            nameText = (TextView) view.findViewById(R.id.tv_dialog_viewone);
        }
    }
}
