/*
 * Lists triggered warnings in a RecyclerView inside a SmartRefreshLayout. Each onStart starts a
 * refresh, whose listener fetches the list through TuiSongHttpUtil.getWarnList and copies it into
 * dataBeanList. Swiping a row left shows a delete button. After a confirm dialog, that row's
 * subscribeId is posted as JSON and the row is removed once the server succeeds. The public
 * deleteAll confirms through AccessDialog and asks the server to clear everything. All three
 * requests change the same dataBeanList in place and then notify the adapter.
 */
package com.drateren.newmtrader.fragment.management;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dragrecyclerview.SwipeHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.TriggeredEarlyWarningAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已触发预警页面
 */

public class TrigeredEarlyWarningFragment extends BaseFragment {

    /**
     * Cleared in onDestroy only when it still points at the fragment being destroyed.
     */
    private static TrigeredEarlyWarningFragment innstance;

    private ConstraintLayout clActionbar;
    private TextView tvActionbarRight;
    private RecyclerView rvTriggeredwarning;
    private SmartRefreshLayout srlRefresh;

    /**
     * Shared by the adapter and every network callback. Within one view it is only cleared, filled
     * or trimmed, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<TuiSongGetWarnList.DataBean> dataBeanList;
    private TriggeredEarlyWarningAdapter adapter;

    public static TrigeredEarlyWarningFragment newInstance() {
        // Every call returns the same fragment object until it is destroyed, so its fields
        // outlive any single view.
        if (innstance == null) {
            innstance = new TrigeredEarlyWarningFragment();
        }
        return innstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        // bindView must run first, because initView uses all four views it looks up.
        initView();
        return view;
    }

    private void initView() {
        clActionbar.setVisibility(View.GONE);

        srlRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        srlRefresh.setEnableLoadmore(false);//是否启用上拉加载功能

        tvActionbarRight.setText(getString(R.string.text_deleteall));
        // Built again on each onCreateView, and the new adapter below is given this new list.
        dataBeanList = new ArrayList<>();
        ActivityUtils.setRecyclerViewVertical(getActivity(),rvTriggeredwarning);
        openSlideDelete();
        adapter = new TriggeredEarlyWarningAdapter(getActivity(), R.layout.item_triggered_earlywarn, dataBeanList);
        rvTriggeredwarning.setAdapter(adapter);

        srlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reqTriggeredWarning();
                // Schedules the refresh to end as failed after 5000 ms. A successful fetch ends it
                // earlier as successful. A failed fetch only toasts, so this timer is what stops
                // the spinner.
                srlRefresh.finishRefresh(5000, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If a newer instance has already replaced the stored one, destroying the old fragment
        // leaves the newer one in place.
        if (innstance == this) {
            innstance = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting a refresh fires the OnRefreshListener set in initView, so the list is fetched
        // again every time the fragment starts.
        srlRefresh.autoRefresh();
    }

    /**
     * 打开左划删除功能
     */
    private void openSlideDelete() {
        SwipeHelper swipeHelper = new SwipeHelper(getActivity(), rvTriggeredwarning) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        getString(R.string.text_shanchu),
                        0,
                        Color.parseColor("#FF3C30"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(final int position) {
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.text_shanchutixing)
                                        .setMessage(String.format(getActivity().getString(R.string.text_shanchumessage), ""))
                                        .setPositiveButton(R.string.text_queding, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The position is taken at swipe time, but the
                                                // subscribeId is read from the list when the user
                                                // confirms.
                                                reqDeleteTriggeredWarning(dataBeanList.get(position).getSubscribeId(), position);
                                            }
                                        }).setNegativeButton(R.string.text_quxiao, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        }
                ));
            }
        };
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(rvTriggeredwarning);
    }

    /**
     * 已触发列表
     */
    private void reqTriggeredWarning() {
        TuiSongHttpUtil.getWarnList("1", new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                // A result of another type, or a null data list, leaves the current rows as they
                // are. The refresh is still finished below.
                if (result instanceof TuiSongGetWarnList) {
                    TuiSongGetWarnList tuiSongGetWarnList = (TuiSongGetWarnList) result;
                    ArrayList<TuiSongGetWarnList.DataBean> listData = (ArrayList<TuiSongGetWarnList.DataBean>) tuiSongGetWarnList.getData();
                    if (listData != null) {
                        dataBeanList.clear();
                        dataBeanList.addAll(listData);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Ends the refresh as successful only if the 5000 ms timer has not ended it
                // already.
                if (srlRefresh.isRefreshing()) {
                    srlRefresh.finishRefresh(true);
                }
            }

            @Override
            protected void tuisongOnFail(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 删除所有已触发
     */
    private void reqDeleteAllTriggeredWarning() {
        // Sends no request when there is nothing to delete. deleteAll makes the same check before
        // showing its dialog.
        if(dataBeanList.isEmpty()){
            return;
        }
        TuiSongHttpUtil.deleteAllWarnList("1", new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                // The local rows are cleared only after the server reports success. On failure
                // they stay and the message is shown.
                dataBeanList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void tuisongOnFail(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 删除预警
     */
    private void reqDeleteTriggeredWarning(String subscribeId, int index) {
        // Wraps the single id in an array. An id of "42" gives the body {"subscribeIds":["42"]}.
        JSONArray subscribeIdsJson = new JSONArray();
        subscribeIdsJson.put(subscribeId);
        JSONObject para = new JSONObject();
        try {
            para.put("subscribeIds", subscribeIdsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), para.toString());

        TuiSongHttpUtil.deleteWarnList(body, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                // The row with this subscribeId is removed only on success. A failed call changes
                // nothing and shows its message.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    // Matching by subscribeId instead of by position still removes the right row
                    // if a refresh has reordered the list before the reply arrives.
                    // TextUtils.equals also accepts null ids, and only the first match is removed.
                    if (TextUtils.equals(subscribeId, dataBeanList.get(i).getSubscribeId())) {
                        dataBeanList.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void tuisongOnFail(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 清空所有删除区的商品
     */
    public void deleteAll() {
        // An empty list shows a toast instead of the confirm dialog.
        if(dataBeanList.isEmpty()){
            ToastUtil.showShort(getString(R.string.text_warning_alert4));
            return;
        }
        // The server-side clear runs only when the dialog's confirm button is pressed.
        AccessDialog.getInstance().build(getActivity())
                .message(getString(R.string.text_warning_alert5))
                .setConfirmBtnListener(() -> reqDeleteAllTriggeredWarning())
                .show();
    }


    /**
     * 绑定View
     */
    private void bindView(View view) {
        clActionbar = view.findViewById(R.id.cl_actionbar);
        tvActionbarRight = view.findViewById(R.id.tv_actionbar_right);
        rvTriggeredwarning = view.findViewById(R.id.rv_triggeredwarning);
        srlRefresh = view.findViewById(R.id.srl_refresh);
    }

    /**
     * 绑定布局id
     *
     * @return 布局id
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_triggered_early_warning;
    }
}
