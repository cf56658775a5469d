/*
 * Shows a paged, filterable list of alarms for the robot in Settings2.robotId, and lets the user
 * select and delete alarms or open one in detail. Picking a filter entry, clearing filters,
 * choosing a time range, a search event, pull-to-refresh, resume and a finished delete all reset
 * pageNum and call loadAlarms. loadAlarms builds an AlarmQuery from the shared filter fields and
 * sends it through FaceAlarmHandler. Results return through the callback methods:
 * onFaceAlarmResult replaces or appends rows, onResult handles messages and failures, and four
 * dictionary callbacks fill the lists behind the filter chips. initData and onResume use the views
 * and presenter that initViews creates, and the EventBus registration made in initViews is undone
 * in onDestroy.
 */
package com.oblavel.operation.maintenance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.common.Settings2;
import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmQuery;
import com.oblavel.operation.maintenance.api.robot.DealPeopleResponse;
import com.oblavel.operation.maintenance.api.robot.WarnDataResponse;
import com.oblavel.operation.maintenance.request.SearchQuery;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.presenter.robot.FaceAlarmHandler;
import com.oblavel.operation.maintenance.ui.adapter.WarnListAdapter;
import com.oblavel.operation.maintenance.ui.adapter.WarnTitleAdapter;
import com.oblavel.operation.maintenance.ui.activity.RobotWarningInfoActivity;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.ui.dialog.MessageDialog;
import com.oblavel.operation.maintenance.ui.dialog.TimeRangeDialog;
import com.oblavel.operation.maintenance.ui.base.BaseFragment;
import com.oblavel.operation.maintenance.ui.callback.query.WarnQueryCallback;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.view.RecyclerDividerDecoration;
import com.oblavel.operation.maintenance.widget.refreshlayout.PullToRefreshLayout;
import com.oblavel.operation.maintenance.widget.refreshlayout.api.RefreshController;
import com.oblavel.operation.maintenance.widget.refreshlayout.listener.LoadMoreCallback;
import com.oblavel.operation.maintenance.widget.refreshlayout.listener.RefreshCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceAlarmFragment extends BaseFragment implements View.OnClickListener, WarnListAdapter.OnDetailClickListener, WarnQueryCallback, LoadMoreCallback, RefreshCallback {

    /**
     * Page requested next. It is reset to 1 on every filter change, refresh, resume and delete,
     * and is raised only by load-more, which a failed list request takes back.
     */
    private int pageNum = 1;

    /**
     * Replaced by Settings2.robotId in onResume. search() checks this field, but requests
     * always read Settings2.robotId directly.
     */
    private String robotId = "1";

    private FrameLayout frameLayout;
    private LinearLayout contentLayout;
    private LinearLayout screenLayout;
    private TextView clearText;
    private TextView rankText;
    private TextView typeText;
    private TextView statusText;
    private TextView dealUserText;
    private RecyclerView filterRecycler;
    private WarnTitleAdapter filterAdapter;

    private TextView allChooseText;
    private TextView deleteText;
    private SwipeMenuRecyclerView swipeList;
    private LinearLayout emptyLayout;
    private PullToRefreshLayout refreshLayout;

    private WarnListAdapter warnAdapter;
    /**
     * The one list handed to warnAdapter: page 1 replaces its contents and later pages are
     * appended. Row positions reported by the adapter's click listeners index into this list, and
     * selection is kept in each item's isSelect flag.
     */
    private List<AlarmListResponse.AlarmItem> alarmList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private FaceAlarmHandler presenter;

    private boolean allSelected = false;
    /**
     * Selected alarm ids built by the delete click with a leading comma before each id, e.g.
     * ",5,9". It is emptied again after a successful delete.
     */
    private String deleteIds = "";

    private int selectedCount = 0;
    /**
     * Passed as the third argument of every setItems call and as the type of the delete request.
     */
    private int selectType = 0;

    /**
     * Dictionaries behind the four filter chips, filled asynchronously by the result callbacks.
     * Until a result arrives, opening a chip shows an empty list.
     */
    private List<WarnDataResponse.WarnDict> rankList = new ArrayList<>();
    private List<WarnDataResponse.WarnDict> typeList = new ArrayList<>();
    private List<WarnDataResponse.WarnDict> dealUserList = new ArrayList<>();
    private List<WarnDataResponse.WarnDict> statusList = new ArrayList<>();

    /**
     * Which dictionary the shared chip list currently shows: 0 level, 1 type, 2 status, 3 handler.
     * Chip clicks set it, and the title click reads it to decide which list a position refers to.
     */
    private int filterIndex = 0;

    /**
     * Filter values sent with every list request: null until first chosen, "" after the clear
     * button.
     */
    private String alarmType;
    private String status;
    private String level;
    private String userId;
    private String endTime;
    private String beginTime;

    /**
     * Search text from search() or a SearchQuery event, sent as the query's searchValue.
     */
    private String keyword;
    /**
     * Created on the first time-range click and reused afterwards, so the same callback instance
     * stays attached.
     */
    private TimeRangeDialog filterDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_robot_warning, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        // Shown by loadAlarms and by the delete confirm, and dismissed by whichever result
        // callback answers.
        loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog);

        // Subscribes searchEventBus to SearchQuery events.
        EventBus.getDefault().register(this);
        rankText = (TextView) rootView.findViewById(R.id.tv_warn_rank);
        typeText = (TextView) rootView.findViewById(R.id.tv_warn_type);
        statusText = (TextView) rootView.findViewById(R.id.tv_warn_status);
        dealUserText = (TextView) rootView.findViewById(R.id.tv_warn_dealuser);
        clearText = (TextView) rootView.findViewById(R.id.tv_warn_clear);
        screenLayout = (LinearLayout) rootView.findViewById(R.id.ll_warn_sreen);
        filterRecycler = (RecyclerView) rootView.findViewById(R.id.rv_warn_adpter);
        // A single horizontal list serves all four filter chips; its contents are swapped by
        // updateTitles.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(manager);
        filterAdapter = new WarnTitleAdapter(getActivity());
        filterRecycler.setAdapter(filterAdapter);

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_robot_warning);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_robot_warning);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_robot_warn);
        allChooseText = (TextView) rootView.findViewById(R.id.tv_warn_allchoose);
        deleteText = (TextView) rootView.findViewById(R.id.tv_warn_delete);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        swipeList = (SwipeMenuRecyclerView) rootView.findViewById(R.id.swp_robot_list);
        swipeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeList.addItemDecoration(new RecyclerDividerDecoration(getActivity(), 0, 3, getResources().getColor(R.color.main_bg_color)));
        warnAdapter = new WarnListAdapter(getActivity());
        swipeList.setAdapter(warnAdapter);
        // The presenter reports back through this fragment's WarnQueryCallback methods.
        presenter = new FaceAlarmHandler(getActivity(), this);

        // The four dictionary requests are made once per initViews and show no loading dialog;
        // their results arrive in onWarnRankResult, onWarnTypeResult, onDealPersonResult and
        // onWarnStatusResult.
        presenter.warnLevelList();
        presenter.warnTypeList();
        presenter.dealPersonList();
        presenter.warnStatus();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        rankText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        dealUserText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        allChooseText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        warnAdapter.setOnDetailClickListener(this);
        screenLayout.setOnClickListener(this);

        // The chosen position indexes the list selected by filterIndex. For example, with
        // filterIndex 2 and position 1, status becomes statusList.get(1).dictValue and the status
        // chip shows its label. Any pick then reloads from page 1.
        filterAdapter.setListener(new WarnTitleAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(WarnDataResponse.WarnDict item, int position) {
                if (filterIndex == 0) {
                    filterAdapter.updateTitles(position, rankList);
                    rankText.setText(rankList.get(position).dictLabel);
                    level = rankList.get(position).dictValue;
                } else if (filterIndex == 1) {
                    filterAdapter.updateTitles(position, typeList);
                    alarmType = typeList.get(position).dictValue;
                    typeText.setText(typeList.get(position).dictLabel);
                } else if (filterIndex == 2) {
                    filterAdapter.updateTitles(position, statusList);
                    status = statusList.get(position).dictValue;
                    statusText.setText(statusList.get(position).dictLabel);
                } else if (filterIndex == 3) {
                    filterAdapter.updateTitles(position, dealUserList);
                    userId = dealUserList.get(position).dictValue;
                    dealUserText.setText(dealUserList.get(position).dictLabel);
                }
                pageNum = 1;
                loadAlarms();
            }
        });

        // Toggles the tapped row's isSelect flag and re-renders with mode 1. The next page-1
        // result passes mode 0 again unless allSelected is true.
        warnAdapter.setOnItemClickListener(new WarnListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (alarmList.get(position).isSelect) {
                    alarmList.get(position).isSelect = false;
                } else {
                    alarmList.get(position).isSelect = true;
                }

                warnAdapter.setItems(alarmList, 1, selectType);
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, onResume is run directly so the
        // list reloads just as on a real resume.
        if (!hidden) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        pageNum = 1;
        robotId = Settings2.robotId;
        // Clears the list and its shown rows until the first page arrives.
        alarmList.clear();
        warnAdapter.notifyDataSetChanged();

        // Loads only when Settings2.status is 2 and a device name is set. Otherwise the list stays
        // empty.
        if (Settings2.status == 2 && robotId != null && !"".equals(robotId)) {
            loadAlarms();
        }
    }

    /**
     * A chip click hides the shared list if it is visible; otherwise it shows the list with that
     * chip's dictionary. filterIndex is switched in both cases, so clicking another chip while the
     * list is open only closes it. The next click then reopens it with the new dictionary.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_warn_rank:
                filterIndex = 0;
                if (filterRecycler.getVisibility() == View.VISIBLE) {
                    filterRecycler.setVisibility(View.GONE);
                } else {
                    filterRecycler.setVisibility(View.VISIBLE);
                    filterAdapter.updateTitles(-1, rankList);
                }
                break;

            case R.id.tv_warn_type:
                filterIndex = 1;
                if (filterRecycler.getVisibility() == View.VISIBLE) {
                    filterRecycler.setVisibility(View.GONE);
                } else {
                    filterRecycler.setVisibility(View.VISIBLE);
                    filterAdapter.updateTitles(-1, typeList);
                }
                break;

            case R.id.tv_warn_status:
                filterIndex = 2;
                if (filterRecycler.getVisibility() == View.VISIBLE) {
                    filterRecycler.setVisibility(View.GONE);
                } else {
                    filterRecycler.setVisibility(View.VISIBLE);
                    filterAdapter.updateTitles(-1, statusList);
                }
                break;

            case R.id.tv_warn_dealuser:
                filterIndex = 3;
                if (filterRecycler.getVisibility() == View.VISIBLE) {
                    filterRecycler.setVisibility(View.GONE);
                } else {
                    filterRecycler.setVisibility(View.VISIBLE);
                    filterAdapter.updateTitles(-1, dealUserList);
                }
                break;

            // Resets every filter, including the time range, to "" and restores the chip captions.
            // The search keyword is kept.
            case R.id.tv_warn_clear:
                beginTime = "";
                endTime = "";
                level = "";
                rankText.setText("告警级别");
                alarmType = "";
                typeText.setText("告警类型");
                status = "";
                statusText.setText("状态");
                userId = "";
                dealUserText.setText("处理人");
                pageNum = 1;
                loadAlarms();
                break;

            case R.id.ll_warn_sreen:
                if (filterDialog == null) {
                    filterDialog = new TimeRangeDialog(getActivity(), R.style.loading_dialog);
                    filterDialog.setCanceledOnTouchOutside(true);
                    filterDialog.getWindow().setGravity(Gravity.RIGHT);
                    // The callback parameter endTime shadows the field, hence the outer-qualified
                    // assignment.
                    filterDialog.setCallback(new TimeRangeDialog.OnTimeRangeListener() {
                        @Override
                        public void onTimeRangeSelected(String startTime, String endTime) {
                            filterDialog.dismiss();
                            beginTime = startTime;
                            FaceAlarmFragment.this.endTime = endTime;
                            pageNum = 1;
                            loadAlarms();
                        }
                    });
                }
                filterDialog.show();
                break;

            // Marks only the rows loaded so far; pages fetched later arrive with whatever isSelect
            // value the response holds.
            case R.id.tv_warn_allchoose:
                for (AlarmListResponse.AlarmItem item : alarmList) {
                    item.isSelect = true;
                }
                warnAdapter.setItems(alarmList, 1, selectType);
                break;

            // Collects the ids of all selected rows. If none are selected, deleteIds stays "" and
            // no dialog is shown.
            case R.id.tv_warn_delete:
                deleteIds = "";
                for (AlarmListResponse.AlarmItem item : alarmList) {
                    if (item.isSelect) {
                        deleteIds = deleteIds + "," + item.alarmId;
                    }
                }

                if (!"".equals(deleteIds)) {
                    final MessageDialog dialog = new MessageDialog(getActivity(), R.style.loading_dialog, "确定删除告警吗？",
                            getString(R.string.cancel_title), getString(R.string.ok_text), "0", false, false);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //显示加载中动画
                            loadingDialog.show();

                            AlarmHandleRequest request = new AlarmHandleRequest();
                            // Drops the leading comma, e.g. ",5,9" becomes "5,9".
                            request.ids = deleteIds.substring(1, deleteIds.length());
                            request.type = selectType;
                            // The answer comes back through onDeleteWarnResult on success or
                            // onResult otherwise.
                            presenter.deleteAllWarn(request);
                        }
                    });

                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * A null keyword is ignored, while "" still reloads from page 1. Unlike onResume, this method
     * does not check Settings2.status.
     */
    public void search(String keyword) {
        Logger.debug("EventListFragment", keyword);
        this.keyword = keyword;
        if (this.keyword != null) {
            pageNum = 1;
            if (robotId != null && !"".equals(robotId)) {
                loadAlarms();
            }
        }
    }

    /**
     * After a 500 ms delay it advances the page and requests it. finishLoadMore is called as soon
     * as the request is sent, not when rows arrive. A failed request is undone in onResult.
     */
    @Override
    public void onLoadMore(@NonNull final RefreshController refreshHelper) {
        refreshHelper.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                loadAlarms();
                refreshHelper.finishLoadMore();
            }
        }, 500);
    }

    /**
     * setNoMoreData(false) re-enables load-more after a refresh restarts at page 1.
     */
    @Override
    public void onRefresh(@NonNull final RefreshController refreshHelper) {
        refreshHelper.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                loadAlarms();
                refreshHelper.finishRefresh(500);
                refreshHelper.setNoMoreData(false);
            }
        }, 500);
    }

    /**
     * Always sends Settings2.robotId rather than the robotId field, with 20 rows per page.
     */
    private void loadAlarms() {
        loadingDialog.show();
        AlarmQuery query = new AlarmQuery();
        query.searchValue = keyword;
        query.pageNum = pageNum;
        query.pageSize = 20;
        query.robotId = Settings2.robotId;
        query.alarmType = alarmType;
        query.status = status;
        query.level = level;
        query.userId = userId;
        query.endTime = endTime;
        query.beginTime = beginTime;
        presenter.faceWarning(query);
    }

    /**
     * Handles messages and failures from every request type; any non-empty msg is shown as a
     * toast. For the list request it takes back a load-more step, so that a later load-more asks
     * for the same page again. For example, a failed page 3 leaves pageNum at 2. It also hides the
     * list in favour of the empty view.
     */
    @Override
    public void onResult(int requestType, int resultCode, String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (msg != null && !"".equals(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }

        if (FaceAlarmHandler.FACE_ALARM_RESULT == requestType) {
            if (pageNum > 1) {
                pageNum--;
            }
            emptyLayout.setVisibility(View.VISIBLE);
            swipeList.setVisibility(View.GONE);
        }
    }

    /**
     * Page 1 replaces the rows and any later page appends them. An empty later page still keeps
     * the list visible. A null list shows the empty view but leaves alarmList and pageNum as they
     * were.
     */
    @Override
    public void onFaceAlarmResult(AlarmListResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (response.list != null) {
            List<AlarmListResponse.AlarmItem> list = response.list;
            if (pageNum == 1) {
                alarmList.clear();
                // An empty first page does not push the cleared list to the adapter; the list view
                // is hidden instead.
                if (list.size() == 0 ) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    swipeList.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    swipeList.setVisibility(View.VISIBLE);
                    alarmList.addAll(list);
                    if (allSelected) {
                        warnAdapter.setItems(alarmList, 1, selectType);
                    } else {
                        warnAdapter.setItems(alarmList, 0, selectType);
                    }
                }
            } else {
                emptyLayout.setVisibility(View.GONE);
                swipeList.setVisibility(View.VISIBLE);
                alarmList.addAll(list);
                if (allSelected) {
                    warnAdapter.setItems(alarmList, 1, selectType);
                } else {
                    warnAdapter.setItems(alarmList, 0, selectType);
                }
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeList.setVisibility(View.GONE);
        }
    }

    /**
     * After a delete, the list is reloaded from page 1 so that the removed rows disappear.
     */
    @Override
    public void onDeleteWarnResult(NumResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        deleteIds = "";
        ToastUtils.showToast(getActivity(), "删除成功");
        pageNum = 1;
        loadAlarms();
    }

    /**
     * An empty or missing result keeps the previous dictionary. The rank, type and status handlers
     * take over the response's list object.
     */
    @Override
    public void onWarnRankResult(WarnDataResponse response) {
        if (response.warnDatas != null && response.warnDatas.size() > 0) {
            rankList = response.warnDatas;
        }
    }

    @Override
    public void onWarnTypeResult(WarnDataResponse response) {
        if (response.warnDatas != null && response.warnDatas.size() > 0) {
            typeList = response.warnDatas;
        }
    }

    @Override
    public void onDealPersonResult(DealPeopleResponse response) {
        // Converts each handler to a WarnDict, with the user name as label and the user id as
        // value, so the shared chip adapter can show handlers like the other dictionaries.
        if (response.dealPeoples != null && response.dealPeoples.size() > 0) {
            dealUserList.clear();
            for (DealPeopleResponse.DealPerson item : response.dealPeoples) {
                WarnDataResponse.WarnDict dict = new WarnDataResponse.WarnDict();
                dict.dictLabel = item.userName;
                dict.dictValue = item.userId;
                dealUserList.add(dict);
            }
        }
    }

    @Override
    public void onWarnStatusResult(WarnDataResponse response) {
        if (response.warnDatas != null && response.warnDatas.size() > 0) {
            statusList = response.warnDatas;
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so it may touch views and start a
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchEventBus(SearchQuery query) {
        Logger.debug("FaceAlarmFragment", "" + query.search);
        keyword = query.search;
        search(keyword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetailClick(int position) {
        // Opens the detail screen, passing the row's alarmId under the key "warnId".
        AlarmListResponse.AlarmItem item = alarmList.get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), RobotWarningInfoActivity.class);
        intent.putExtra("warnId", item.alarmId);
        startActivity(intent);
    }

    /**
     * Does nothing before initViews has set contentLayout, and returns its argument unchanged.
     */
    public boolean setContentVisible(boolean isShow) {
        if (contentLayout != null) {
            if (isShow) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        }
        return isShow;
    }
}
