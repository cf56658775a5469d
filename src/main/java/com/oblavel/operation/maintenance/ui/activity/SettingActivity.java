/*
 * Manages the list of server entries the app can talk to, picks one and tests it before login. The
 * list is loaded from the "serviceAddress" preference as JSON and shown in a swipe-menu
 * RecyclerView. saveAddresses writes it back after every add, every delete and every successful
 * test. A tap or a new entry clears every isSelect flag, sets only its own and copies its parts
 * into the selected* fields. The save button builds AppInfo.baseUrl from those fields and asks
 * DetailPresenter to test the address. onCommandResult then stores current_url and opens
 * LoginActivity, while onResult clears current_url, which keeps the back arrow blocked.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.e.model.ServerEntry;
import com.oblavel.operation.maintenance.presenter.detail.DetailPresenter;
import com.oblavel.operation.maintenance.ui.adapter.AddressAdapter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.command.CommandCallback;
import com.oblavel.operation.maintenance.ui.dialog.AddressDialog;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.utils.ValidateUtils;
import com.oblavel.operation.maintenance.view.RecyclerDividerDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址配置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,CommandCallback {
    private Toolbar toolbar;
    private TextView titleText, rightText, addText;
    /**
     * The pending choice, filled by a tap, by a new entry, or on save from the flagged entry; null
     * until one of these happens.
     */
    private String selectedAddress, selectedPort,selectedRequest;
    private AddressAdapter addressAdapter;
    private SwipeMenuRecyclerView addressList;
    private String serviceAddressJson;
    /**
     * Starts empty and is replaced by the parsed list when the preference holds JSON; rows are
     * looked up in it by adapter position.
     */
    private List<ServerEntry> addresses = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private String type;
    private DetailPresenter presenter;

    private AddressDialog addDialog;
    /**
     * Kept as fields so the submit listener can dismiss the dialog built from this builder.
     */
    private AddressDialog.Builder addDialogBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAddressViews must run first, because initViews sets listeners on the toolbar,
        // adapter and text views that it creates.
        setContentView(R.layout.activity_settting);

        //Initializations
        initAddressViews();
        //1.Views
        initViews();
    }

    public void initAddressViews() {
        type = getIntent().getStringExtra("type");
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        //Read pre_set addresses from preference
        serviceAddressJson = (String) SharedDataUtils.getPref(this, "serviceAddress", "");
        // An empty preference leaves the initial empty list, so the screen opens with no entries.
        if (!"".equals(serviceAddressJson)) {
            //Initiate the serverEntries by the preference settings
            Gson gson = new Gson();
            addresses = gson.fromJson(serviceAddressJson, new TypeToken<List<ServerEntry>>() {
            }.getType());
        }
        //Initialize toolbar and statusbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bt_back_normal_press);
        setSupportActionBar(toolbar);

        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.fitToolbar(this, toolbar);

        titleText = (TextView) findViewById(R.id.tv_head_title);
        titleText.setText(getResources().getString(R.string.choose_address));

        addText = (TextView) findViewById(R.id.tv_setting_add);
        rightText = (TextView) findViewById(R.id.tv_head_right);
        rightText.setText(getResources().getString(R.string.save));
        rightText.setVisibility(View.VISIBLE);

        addressList = (SwipeMenuRecyclerView) findViewById(R.id.rv_setting);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList.setLayoutManager(layoutManager);
        addressList.addItemDecoration(new RecyclerDividerDecoration(this, 0,
                3, getResources().getColor(R.color.main_bg_color))); // Divider decoration

        // to make the item have the swipe menu function
        addressList.setSwipeMenuCreator(swipeMenuCreator);
        // The creator and the click listener are field initializers, so they already exist when
        // onCreate reaches this point.
        addressList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        //禁止滑动
        addressList.setItemViewSwipeEnabled(false);

        //Initialize data adapter
        addressAdapter = new AddressAdapter(this);
        addressList.setAdapter(addressAdapter);
        addressAdapter.setAddresses(addresses);

        presenter = new DetailPresenter(this, this);
    }

    @Override
    protected void initViews() {
        // Leaving is refused while current_url is empty, that is, until a test has succeeded;
        // onResult empties it again after a failed test.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object currentUrl = SharedDataUtils.getPref(SettingActivity.this, "current_url", "");
                if ("".equals(currentUrl)) {
                    ToastUtils.showToast(SettingActivity.this, "请选择并保存的服务地址");
                } else {
                    finish();
                }
            }
        });

        //地址点击事件
        addressAdapter.setListener(new AddressAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(String request,String address, String portNumber, int position) {
                selectedRequest = request;
                selectedAddress = address;
                selectedPort = portNumber;

                for (int i = 0; i < addresses.size(); i++) {
                    addresses.get(i).isSelect = false;
                }
                addresses.get(position).isSelect = true;
                addressAdapter.setAddresses(addresses);
            }
        });

        addText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_add:
                showAddDialog();
                break;
            case R.id.tv_head_right:

                if (selectedAddress != null && !"".equals(selectedAddress)) {
                    if (selectedPort != null && !"".equals(selectedPort)) {
                        AppInfo.baseUrl = selectedRequest+selectedAddress + ":" + selectedPort + "/";
                    } else {
                        AppInfo.baseUrl = selectedRequest+selectedAddress + "/";
                    }
                } else {
                    // With an empty list no server is chosen, and nothing is asked below.
                    if (addresses.size() > 0) {
                        // There is no break after a match, so if the stored list carries several
                        // flags, the last flagged entry wins.
                        for (int i = 0; i < addresses.size(); i++) {
                            if (addresses.get(i).isSelect) {
                                selectedAddress = addresses.get(i).address;
                                selectedPort = addresses.get(i).portNumber;
                                selectedRequest=addresses.get(i).request;
                            }
                        }
                        if (selectedPort != null && !"".equals(selectedPort)) {
                            AppInfo.baseUrl = selectedRequest+selectedAddress + ":" + selectedPort + "/";
                        } else {
                            AppInfo.baseUrl = selectedRequest+selectedAddress + "/";
                        }
                    }
                }
                // Reached with no address when nothing was tapped, added or flagged; the toast
                // takes the place of the network call.
                if (selectedAddress == null || "".equals(selectedAddress)) {
                    ToastUtils.showToast(this, "请选择并保存的服务地址");
                    break;
                }
                // The server at AppInfo.baseUrl checks the address; onCommandResult or onResult
                // follows.
                loadingDialog.show();
                presenter.testIP(selectedAddress, selectedPort);
                break;
        }
    }

    private void showAddDialog() {
        // A fresh builder and dialog are made on each tap, replacing the previous fields.
        addDialogBuilder = new AddressDialog.Builder(this);
        addDialog = addDialogBuilder.setOnSubmitListener(new AddressDialog.Builder.OnSubmitListener() {
            @Override
            public void onSubmit(String request, String address, String port, String remarks) {
                // The IP is checked before the port, so with both wrong only the IP message shows.
                // On either error the dialog is not dismissed.
                if (!ValidateUtils.isValidIp(address)) {
                    ToastUtils.showToast(SettingActivity.this, "请输入正确的ip");
                } else if (!ValidateUtils.isValidPort(port)) {
                    ToastUtils.showToast(SettingActivity.this, "请输入正确端口号");
                } else {
                    ServerEntry serverEntry = new ServerEntry();
                    serverEntry.request=request;
                    serverEntry.address = address;
                    serverEntry.portNumber = port;
                    serverEntry.remarks = remarks;

                    // The new entry is marked selected and, as after a click, the others are
                    // cleared, so the save fallback finds it.
                    for (int i = 0; i < addresses.size(); i++) {
                        addresses.get(i).isSelect = false;
                    }
                    serverEntry.isSelect = true;

                    // The new entry also becomes the pending choice for save.
                    selectedAddress = address;
                    selectedPort = port;
                    selectedRequest=request;

                    // The list is written to preferences right away, before any test, so the new
                    // entry is kept even if its test fails.
                    addresses.add(serverEntry);
                    addressAdapter.setAddresses(addresses);

                    saveAddresses();
                    addDialog.dismiss();
                }
            }
        }).build();

        addDialog.setCanceledOnTouchOutside(false);
        Window window = addDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px wide display;
        // the cast drops any fraction.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        addDialog.show();
    }


    @Override
    public void onResult(int id, int errorCode, String errorMessage) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (errorMessage != null && !"".equals(errorMessage)) {
            ToastUtils.showToast(this, errorMessage);
        } else {
            // Without a server message, a general hint to check the address is shown.
            ToastUtils.showToast(this, "请检查服务器地址");
        }
        SharedDataUtils.putPref(SettingActivity.this, "current_url", "");
    }

    /**
     * The server accepted the address: current_url, the address list and IP are persisted before
     * moving on to LoginActivity. This screen finishes so Back does not return to it.
     */
    @Override
    public void onCommandResult(NumResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // AppInfo.baseUrl here is the URL built in onClick just before testIP was called.
        SharedDataUtils.putPref(SettingActivity.this, "current_url", AppInfo.baseUrl);
        saveAddresses();
        ToastUtils.showToast(this, "服务器连接成功");
        // Only the host part is stored under "IP"; the port and prefix live in current_url.
        SharedDataUtils.putPref(SettingActivity.this, "IP", selectedAddress);

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void saveAddresses() {
        //Save the new data to the preference
        Gson gson = new Gson();
        String jsonstr = gson.toJson(addresses, new TypeToken<List<ServerEntry>>() {
        }.getType());
        Logger.debug("address", jsonstr);
        SharedDataUtils.putPref(SettingActivity.this, "serviceAddress", jsonstr);
    }
    /**
     * Swipe menu with a delete item
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Every row gets one delete item on the right, and the left menu stays empty. The
            // width comes from a dimension resource, so it scales with screen density.
            int width = getResources().getDimensionPixelSize(R.dimen.font_60dp);

            // Add right menu
            SwipeMenuItem deleteItem = new SwipeMenuItem(SettingActivity.this)
                    .setBackground(R.color.red) // The background color
                    .setText("删除") // Text
                    .setTextColor(Color.WHITE) // Text color
                    .setWidth(width) // Menu width
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // Menu height
            rightMenu.addMenuItem(deleteItem);
        }
    };

    //点击事件
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单
            menuBridge.closeMenu();
            menuBridge.getDirection();
            // The flagged entry cannot be deleted, so the save fallback keeps finding its target;
            // other deletions are saved at once. As in the address click, the position indexes
            // addresses directly.
            int menuPosition = menuBridge.getAdapterPosition(); // Adapter position of the swiped row
            if (!addresses.get(menuPosition).isSelect) {
                addresses.remove(menuPosition);
                addressAdapter.setAddresses(addresses);
                saveAddresses();
            } else {
                ToastUtils.showToast(SettingActivity.this, "已选中不能删除");
            }
        }
    };
}
