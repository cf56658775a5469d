/*
 * Shows a searchable list of ManagerInfo entries and returns the tapped entry to the caller
 * through setResult. The "type" extra sets the title and the result. "client" returns code 21 with
 * clientId and clientName, "project" returns 22 with project and sales manager extras, and any
 * other value returns 23 with Id and Name. Only that last case loads data: OriginListHandler is
 * asked for the origin list, and onOriginResult fills clients, which both the adapter and the
 * search read.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.response.ManagerInfo;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.presenter.OriginListHandler;
import com.oblavel.operation.maintenance.ui.adapter.CommonListAdapter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.OriginCallback;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.view.RecyclerDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class CommonListActivity extends BaseActivity implements OriginCallback {

    private Toolbar toolbar;
    private TextView titleText;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private CommonListAdapter adapter;
    private OriginListHandler presenter;
    private LinearLayout emptyLayout;
    private LoadingDialog loadingDialog;

    /**
     * Holds the full, unfiltered list, and the adapter shows either this list or a filtered copy
     * of it. Only onOriginResult fills it.
     */
    private List<ManagerInfo> clients = new ArrayList<>();
    private String listType;
    private String clientId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        setupViews();
        initViews();
    }

    public void setupViews(){
        listType = getIntent().getStringExtra("type");
        clientId = getIntent().getStringExtra("clientId");
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bt_back_normal_press);
        setSupportActionBar(toolbar);
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setTitleBarHeight(this, toolbar);
        titleText = (TextView) findViewById(R.id.tv_head_title);
        searchEdit = (EditText) findViewById(R.id.et_common_text);
        recyclerView = (RecyclerView) findViewById(R.id.rv_common_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(this, 0, 3,this.getResources().getColor(R.color.main_bg_color)));
        adapter = new CommonListAdapter(this);
        recyclerView.setAdapter(adapter);
        // This activity is the callback, so results come back through onOriginResult and onResult.
        presenter = new OriginListHandler(this, this);

        // Only an unrecognised type, including null, requests the origin list and shows the
        // loading dialog for it. "client" and "project" only set the title here.
        if("client".equals(listType)){
            titleText.setText(getResources().getString(R.string.client_name_text));
        }else if("project".equals(listType)){
            titleText.setText(getResources().getString(R.string.project_name_text));
        }else{
            titleText.setText(getResources().getString(R.string.origin_name_text));
            loadingDialog.show();
            presenter.loadOriginList();
        }
    }

    @Override
    protected void initViews() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new CommonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ManagerInfo manager, int position) {
                // setResult runs before finish so the caller receives the chosen entry, and the
                // result code tells the caller which set of extras to read.
                if("client".equals(listType)){
                    Intent intent = new Intent();
                    intent.putExtra("clientId",manager.id);
                    intent.putExtra("clientName",manager.name);
                    setResult(21,intent);
                }else if("project".equals(listType)){
                    Intent intent = new Intent();
                    intent.putExtra("projectId",manager.id);
                    intent.putExtra("projectName",manager.name);
                    // onOriginResult sets only id and name, so entries built there carry no sales
                    // manager values.
                    intent.putExtra("salesmanagerId",manager.salesmanagerId);
                    intent.putExtra("salesmanagername",manager.salesmanagername);
                    setResult(22,intent);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("Id",manager.id);
                    intent.putExtra("Name",manager.name);
                    setResult(23,intent);
                }

                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for other actions
                // lets the editor run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();

                    // An empty query puts the full list back.
                    if("".equals(text)){
                        adapter.setItems(clients);
                    }else{
                        List<ManagerInfo> list = new ArrayList<>();
                        // Each search filters the full clients list, so a new query replaces the
                        // previous filter instead of narrowing it. contains is a case-sensitive
                        // substring test: "A" keeps "A1" and "BA" but drops "a2".
                        for(ManagerInfo manager:clients){
                            if(manager.name.contains(text)){
                                list.add(manager);
                            }
                        }
                        adapter.setItems(list);
                    }

                    // The keyboard is hidden, and returning true marks the search action as
                    // handled.
                    hideKeyboard(searchEdit);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResult(int tag, int resultType, String errorInfo) {
        // The dialog is dismissed on every result, success or failure, and errorInfo is not used.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }

    }

    public void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the given view identifies which window's keyboard to hide, and the
        // flags are 0.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onOriginResult(OriginListResponse response) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }

        // A non-empty list clears clients, rebuilds it with id and name only, and shows it. A null
        // or empty list shows the empty layout and leaves clients as it was.
        if(response.origin!=null && response.origin.size()>0){
            clients.clear();
            for (OriginListResponse.OriginItem item:response.origin) {
                ManagerInfo manager = new ManagerInfo();
                manager.id = item.id;
                manager.name = item.name;
                clients.add(manager);
            }
            adapter.setItems(clients);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }
}
