/*
 * Shows a list of users for an AdapterView, each row with the user's name and an avatar loaded
 * through GlideUtils. setData swaps in a new list and refreshes. getView reuses recycled rows
 * through a view holder stored in the row's tag.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.user.UserListResponse;
import com.oblavel.operation.maintenance.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setData is called. setData stores the given list
     * itself, so that list must not be null.
     */
    private List<UserListResponse.UserItem> items = new ArrayList<UserListResponse.UserItem>();
    public FaceListAdapter(Context context){
        this.context = context;
    }
    public void setData(List<UserListResponse.UserItem> stringList){
        items = stringList;
        notifyDataSetChanged();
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
        FaceViewHolder holder = null;
        // A new row is inflated and its holder saved as the tag. A recycled row gives back its
        // holder from the tag, which avoids repeating the findViewById lookups.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.face_manager_item,null);
            holder = new FaceViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (FaceViewHolder) convertView.getTag();
        }
        UserListResponse.UserItem item = items.get(position);
        holder.nameView.setText(item.userName);
        // Name and avatar are set on every bind, recycled rows included, so each row shows the
        // data for its current position.
        GlideUtils.loadPicture(context,item.avatar,holder.avatarView);
        return convertView;
    }
    public class FaceViewHolder{
        ImageView avatarView;
        TextView nameView;
        public FaceViewHolder(View view){
            avatarView = (ImageView) view.findViewById(R.id.iv_adapter_face_head);
            nameView = (TextView) view.findViewById(R.id.tv_adapter_face_name);
        }
    }
}
