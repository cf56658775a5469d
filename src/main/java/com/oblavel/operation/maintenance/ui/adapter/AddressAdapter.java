/*
 * Shows a RecyclerView list of server entries, each row drawing a radio-style icon from the
 * entry's isSelect flag and a text joined from request, address and an optional port. setAddresses
 * replaces the backing list and redraws every row. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it and attaches a click handler that passes the entry's separate parts
 * and its position to the listener given to setListener. The shown code never changes isSelect, so
 * moving the marked icon means changing the entries and calling setAddresses again.
 */
package com.oblavel.operation.maintenance.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.e.model.ServerEntry;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ServerEntry> addresses = new ArrayList<>();
    private OnAddressClickListener listener;
    // Text of the most recently bound address
    private String currentAddress = "";

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setAddresses(List<ServerEntry> addresses) {
        // The caller's list is kept by reference, not copied, so later changes to it appear on the
        // next bind; a null list would make getItemCount throw.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        ServerEntry server = addresses.get(position);
        if (server.isSelect) {
            viewHolder.iconView.setImageResource(R.mipmap.radius_shi);
        } else {
            viewHolder.iconView.setImageResource(R.mipmap.radius_kong);
        }
        // A null or empty port drops the colon: request "x", address "y" and port "80" give
        // "xy:80", and with no port the text is "xy".
        if (server.portNumber != null && !"".equals(server.portNumber)) {
            currentAddress = server.request + server.address + ":" + server.portNumber;
            viewHolder.nameView.setText(currentAddress);
        } else {
            currentAddress = server.request + server.address;
            viewHolder.nameView.setText(currentAddress);
        }
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-text check ignores taps on rows whose joined text is empty. The
                // listener gets the separate request, address and port rather than the joined
                // text, plus the position captured when the row was bound.
                if (listener != null && !"".equals(viewHolder.nameView.getText().toString())) {
                    listener.onAddressClick(server.request, server.address, server.portNumber, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private LinearLayout layout;

        public AddressViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_adapter_address_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_adapter_address_name);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_adapter_address);
        }
    }

    public interface OnAddressClickListener {
        void onAddressClick(String request, String address, String portNumber, int index);
    }
}
