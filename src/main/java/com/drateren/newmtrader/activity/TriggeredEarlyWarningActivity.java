/*
 * Shows the list of warnings that have already triggered, fetched through TuiSongHttpUtil into
 * dataBeanList, which the adapter displays. Each onStart starts a pull-to-refresh whose listener
 * sends the list request, and a successful reply replaces the list contents. Swiping a row reveals
 * a delete button that asks for confirmation and then deletes that one warning by its subscribeId.
 * The action bar's right text deletes all warnings after its own confirmation. The adapter, the
 * swipe handler and every request callback share dataBeanList, so it is changed in place and the
 * adapter is notified after each change.
 */
package com.drateren.newmtrader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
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

public class TriggeredEarlyWarningActivity extends BaseActivity {


    private ConstraintLayout clActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvActionbarRight;
    private LinearLayout llTriggerEarlyWarningTitle;
    private TextView llTriggerEarlyWarningName;
    private TextView llTriggerEarlyWarningReason;
    private TextView llTriggerEarlyWarningTime;
    private RecyclerView rvTriggeredwarning;
    private SmartRefreshLayout srlRefresh;

    private LinearLayout llTriggerEarlyWarning;




    @Override
    protected int layoutId() {
        return R.layout.activity_triggered_early_warning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must come first, because initView reads the view fields it fills.
        bindView();
        initView();
        setViewsColor();
    }

    /**
     * The adapter is built on this exact list instance. Code that assigned a new list to the field
     * would leave the adapter showing the old one, so callers clear and refill it instead.
     */
    private TriggeredEarlyWarningAdapter adapter;
    private List<TuiSongGetWarnList.DataBean> dataBeanList;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen fires the refresh listener and
        // fetches the list again.
        srlRefresh.autoRefresh();
    }

    private void initView() {
        srlRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        srlRefresh.setEnableLoadmore(false);//是否启用上拉加载功能
        tvActionbarTitle.setText(getString(R.string.text_triggeredwarn));
        tvActionbarRight.setText(getString(R.string.text_deleteall));
        ivActionbarLeft.setVisibility(View.VISIBLE);
        dataBeanList = new ArrayList<>();
        ActivityUtils.setRecyclerViewVertical(this, rvTriggeredwarning);
        openSlideDelete();
        adapter = new TriggeredEarlyWarningAdapter(this, R.layout.item_triggered_earlywarn, dataBeanList);
        rvTriggeredwarning.setAdapter(adapter);
        srlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reqTriggeredWarning();
                // Schedules the refresh to end after 5 s as a failure. A success reply that
                // arrives earlier ends it first as a success. A failed request only shows a toast,
                // so this delay is what stops the spinner in that case.
                srlRefresh.finishRefresh(5000, false);//false 表示加载失败
            }
        });

    }


    /**
     * Gives each swiped row one red delete button, and attaches the SwipeHelper to the
     * RecyclerView through an ItemTouchHelper.
     */
    private void openSlideDelete() {
        SwipeHelper swipeHelper = new SwipeHelper(this, rvTriggeredwarning) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        getString(R.string.text_shanchu), 0, Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int position) {
                                new AlertDialog.Builder(TriggeredEarlyWarningActivity.this)
                                        .setTitle(R.string.text_shanchutixing)
                                        .setMessage(String.format(getString(R.string.text_shanchumessage), ""))
                                        .setPositiveButton(R.string.text_queding, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The id is read at confirm time by the swiped
                                                // position. The row is later removed locally by
                                                // this id.
                                                if (position < 0 || position >= dataBeanList.size()) {
                                                    return;
                                                }
                                                reqDeleteTriggeredWarning(dataBeanList.get(position).getSubscribeId(), position);
                                            }
                                        })
                                        .setNegativeButton(R.string.text_quxiao, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            }
                        }
                ));

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHelper);
        itemTouchHelper.attachToRecyclerView(rvTriggeredwarning);
    }

    /**
     * actionbar 点击事件
     */
    private void onViewClicked(View view) {
        // The left icon id comes from the search module's R class and the right text id from this
        // app's R, matching the ids used in bindView.
        int id = view.getId();
        if (id == com.dalverix.android.search.R.id.iv_actionbar_left) {
            finish();
        } else if (id == R.id.tv_actionbar_right) {
            // With nothing to delete, only a toast is shown and no confirmation dialog opens.
            if (dataBeanList.isEmpty()) {
                ToastUtil.showShort(getString(R.string.text_warning_alert4));
            } else {
                AccessDialog.getInstance().build(this)
                        .message(getString(R.string.text_warning_alert5))
                        .setConfirmBtnListener(()-> reqDeleteAllTriggeredWarning()
                        ).show();
            }
        }
    }

    private void reqTriggeredWarning() {
        // The list is replaced only when the reply is a TuiSongGetWarnList with non-null data. Any
        // other reply keeps the current rows but still ends the refresh.
        TuiSongHttpUtil.getWarnList("1", new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object object) {
                if (object instanceof TuiSongGetWarnList) {
                    TuiSongGetWarnList TuiSongGetWarnEntity = (TuiSongGetWarnList) object;
                    ArrayList<TuiSongGetWarnList.DataBean> data = (ArrayList<TuiSongGetWarnList.DataBean>) TuiSongGetWarnEntity.getData();
                    if (data != null) {
                        dataBeanList.clear();
                        dataBeanList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Checked because the 5 s failure timeout may already have ended the refresh.
                if (srlRefresh.isRefreshing())
                    srlRefresh.finishRefresh(true);
            }

            @Override
            protected void tuisongOnFail(String errInfo) {
                ToastUtil.showShort(errInfo);
            }
        });

    }

    private void reqDeleteAllTriggeredWarning() {
        // Checked again because a refresh may have emptied the list while the confirm dialog was
        // open.
        if (dataBeanList.isEmpty()){
            return;
        }

        TuiSongHttpUtil.deleteAllWarnList("1", new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object object) {
                // After the server confirms, the list is cleared locally rather than fetched
                // again.
                dataBeanList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void tuisongOnFail(String errInfo) {
                ToastUtil.showShort(errInfo);
            }
        });

    }

    /**
     * Sends a body such as {"subscribeIds":["42"]}, a one-element array holding the id of the
     * confirmed row.
     */
    private void reqDeleteTriggeredWarning(String subscribeId, int index) {
        JSONArray subscribeIds = new JSONArray();
        subscribeIds.put(subscribeId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subscribeIds",subscribeIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses OkHttp's create(MediaType, String) overload, so the JSON text goes as a UTF-8
        // application/json body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        TuiSongHttpUtil.deleteWarnList(requestBody, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object object) {
                // The row is looked up by its id, since a refresh in between may have moved or
                // removed it. On failure the row stays and the error is shown.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    // TextUtils.equals treats two null ids as equal. Only the first matching row
                    // is removed before the method returns.
                    if (TextUtils.equals(dataBeanList.get(i).getSubscribeId(), subscribeId)) {
                        dataBeanList.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }

            @Override
            protected void tuisongOnFail(String errInfo) {
                ToastUtil.showShort(errInfo);
            }
        });

    }

    /**
     * These hold the same two action bar views as ivActionbarLeft and tvActionbarRight, found by
     * the same ids, and serve only to attach the click listeners.
     */
    private View mIvActionbarLeft;
    private View mTvActionbarRight;

    private void bindView() {
        llTriggerEarlyWarning = (LinearLayout) findViewById(R.id.ll_trigger_early_warning);

        clActionbar = (ConstraintLayout) findViewById(R.id.cl_actionbar);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvActionbarRight = (TextView) findViewById(R.id.tv_actionbar_right);
        llTriggerEarlyWarningTitle = (LinearLayout) findViewById(R.id.ll_trigger_early_warning_title);
        llTriggerEarlyWarningName = (TextView) findViewById(R.id.tv_trigger_early_warning_name);
        llTriggerEarlyWarningReason = (TextView) findViewById(R.id.tv_trigger_early_warning_reason);
        llTriggerEarlyWarningTime = (TextView) findViewById(R.id.tv_trigger_early_warning_time);
        rvTriggeredwarning = (RecyclerView) findViewById(R.id.rv_triggeredwarning);
        srlRefresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh);

        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mTvActionbarRight = findViewById(R.id.tv_actionbar_right);

        // Both listeners go to onViewClicked, which tells the two views apart by id.
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mTvActionbarRight.setOnClickListener(view -> onViewClicked(view));

    }

    private void setViewsColor() {

    }
}
