/*
 * Shows the origin list as a tree and returns the tapped node to the caller. setupViews builds a
 * TreeNodeAdapter over an empty node list, shows the loading dialog and asks OriginListHandler for
 * the origins. onOriginResult turns each item into a Node linked by its parentid and passes the
 * nodes to the adapter. A tap returns code 23 with "Name" and "Id", the same code and keys as
 * CommonListActivity's default branch.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.presenter.OriginListHandler;
import com.oblavel.operation.maintenance.ui.adapter.TreeNodeAdapter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.OriginCallback;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class DistributionActivity extends BaseActivity implements OriginCallback {
    private Toolbar toolbar;
    private TextView titleText;
    private RecyclerView recyclerView;
    private TreeNodeAdapter adapter;
    private String type;
    private LoadingDialog loadingDialog;
    /**
     * Passed to the adapter as its starting data and appended to in onOriginResult. Nothing in
     * this class clears it.
     */
    private List<Node> treeNodes = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        setupViews();
        initViews();
    }

    public void setupViews(){
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        type = getIntent().getStringExtra("type");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bt_back_normal_press);
        setSupportActionBar(toolbar);
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setTitleBarHeight(this, toolbar);
        titleText = (TextView) findViewById(R.id.tv_head_title);
        // The title is the client name text whatever the "type" extra holds.
        titleText.setText(getResources().getString(R.string.client_name_text));
        recyclerView = (RecyclerView) findViewById(R.id.rv_distributton);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeNodeAdapter(recyclerView, this, treeNodes, 1, R.mipmap.tree_ex, R.mipmap.tree_ec,type);
        recyclerView.setAdapter(adapter);
        loadingDialog.show();
        // The handler is not kept in a field, and its answers arrive at this activity's callbacks.
        new OriginListHandler(this, this).loadOriginList();
    }

    @Override
    protected void initViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setListener(new TreeNodeAdapter.OnTreeItemClickListener() {
            @Override
            public void onItemClick(Node node, int position) {
                Intent intent = new Intent();
                intent.putExtra("Name",node.getName());
                // node.getId() must return a String here, or the cast throws ClassCastException.
                intent.putExtra("Id",(String) node.getId());
                setResult(23,intent);
                finish();
            }
        });
    }

    @Override
    public void onOriginResult(OriginListResponse response) {
        // The dialog is dismissed before the null check, so a null origin list still hides it and
        // leaves the tree empty.
        loadingDialog.dismiss();
        if (response.origin != null) {
            for (OriginListResponse.OriginItem item : response.origin) {
                // Each Node takes the item's id, its parent's id and its name, so the tree is
                // built from parent links. Nodes are appended to treeNodes without clearing it
                // first.
                treeNodes.add(new Node(item.id, item.parentid, item.name));
            }
            adapter.addDataAll(treeNodes, 1);
        }
    }

    @Override
    public void onResult(int tag, int resultType, String errorInfo) {
        // On failure the dialog is dismissed, the tree stays empty and no error is shown.
        loadingDialog.dismiss();
    }
}
