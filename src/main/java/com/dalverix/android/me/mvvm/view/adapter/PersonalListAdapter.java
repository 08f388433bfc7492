/*
 * Renders menu rows from PersonalListItemModel objects and routes their clicks. Each bind sets the
 * count badge, label, gap, visibility and enabled colour from the model, then gives the row one of
 * three click behaviours. Rows with a clickUrl log an analytics event and jump by schema, while
 * "login" and "logout" rows toggle an inline sublist of four account buttons. The sublist's look
 * is read from the static login flags in Global each time it is shown, and button taps are
 * forwarded to the PersonalListClickCallback set by the owner. The model's showList field is
 * shared state: click handlers write it and the next bind reads it.
 */
package com.dalverix.android.me.mvvm.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsContent;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.me.R;
import com.dalverix.android.me.mvvm.model.PersonalListItemModel;

import java.util.List;

public class PersonalListAdapter extends CommonAdapter<PersonalListItemModel> {
    /**
     * Receiver for the eight sublist taps and may stay null; logout taps then still collapse the
     * sublist but notify nobody.
     */
    private PersonalListClickCallback callback;

    public void setOnPersonalCallback(PersonalListClickCallback mCallback) {
        this.callback = mCallback;
    }

    /**
     * Implemented by the list's owner, with one login and one logout method for each of the four
     * sublist buttons: futures, stock, China futures (CFuture) and unified.
     */
    public interface PersonalListClickCallback {
        void onLoginFuture();

        void onLoginStock();

        void onLoginCFuture();

        void onLoginUnified();

        void onLogoutFuture();

        void onLogoutStock();

        void onLogoutCFuture();

        void onLogoutUnified();
    }


    public PersonalListAdapter(Context context, List<PersonalListItemModel> datas) {
        super(context, R.layout.fragment_personal_list_item, datas);
    }

    /**
     * Clears before adding, so the order of tabModels becomes the row order; the model objects
     * themselves are shared, so showList changes made by clicks land in the caller's objects.
     */
    public void refreshAll(List<PersonalListItemModel> tabModels) {
        mDatas.clear();
        mDatas.addAll(tabModels);
        notifyDataSetChanged();
    }

    /**
     * Every view is set from the model on each bind because holders are reused, and each listener
     * captures this row's model and views so its writes reach the right item.
     */
    @Override
    protected void convert(ViewHolder holder, PersonalListItemModel personalListItemModel, int position, List<Object> payloads) {

        View gap = holder.getView(R.id.fragment_personal_list_item_gap);
        View linearLayout = holder.getView(R.id.fragment_personal_list_item_layout);
        TextView textView = (TextView) holder.getView(R.id.fragment_personal_list_item_name);
        View sublist = holder.getView(R.id.fragment_personal_list_item_sublist);
        TextView tvGlobalFutures = (TextView) holder.getView(R.id.fragment_personal_list_item_tv_globalFutures);
        TextView tvGlobalStock = (TextView) holder.getView(R.id.fragment_personal_list_item_tv_globalStock);
        TextView tvChinaFutures = (TextView) holder.getView(R.id.fragment_personal_list_item_tv_chinaFutures);
        TextView tvUnifiedAccount = (TextView) holder.getView(R.id.fragment_personal_list_item_tv_unifiedAccount);
        TextView tvCount = (TextView) holder.getView(R.id.fragment_personal_list_item_count);

        // The badge shows only for a non-empty number other than the exact string "0": "5" gives
        // "(5)", while an empty string or "0" hides it.
        if (StringUtils.isNotEmpty(personalListItemModel.number) && !TextUtils.equals("0", personalListItemModel.number)) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText("(" + personalListItemModel.number + ")");
        } else {
            tvCount.setVisibility(View.GONE);
        }

        // tabName is passed with the context to StringUtils.getString to get the label, and the
        // raw tabName is matched below to choose the analytics event.
        textView.setText(StringUtils.getString(mContext, personalListItemModel.tabName));
        gap.setVisibility(personalListItemModel.showGap ? View.VISIBLE : View.GONE);
        linearLayout.setClickable(personalListItemModel.canClick);
        linearLayout.setVisibility(personalListItemModel.show ? View.VISIBLE : View.GONE);
        // canClick drives both the gray or normal text colour and, further down, whether a
        // clickUrl row gets a click listener at all.
        textView.setTextColor(personalListItemModel.canClick ? mContext.getResources().getColor(R.color.new_base_text_color) : mContext.getResources().getColor(R.color.colorGray_999999));
        // Taking sublist visibility from the model lets an expanded login or logout row come back
        // expanded after recycling; the checks below read this value.
        sublist.setVisibility(personalListItemModel.showList ? View.VISIBLE : View.GONE);

        // A non-empty clickUrl takes priority over tabType: such a row never gets the sublist
        // handlers, even if its tabType is login or logout.
        if (StringUtils.isNotEmpty(personalListItemModel.clickUrl)) {
            if (personalListItemModel.canClick) {
                linearLayout.setOnClickListener(v -> {
                    // Logs one analytics event for five known tabName values and none for any
                    // other, then navigates in every case.
                    if ("my_problem".equals(personalListItemModel.tabName)) {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_faq);
                    } else if ("my_online_customer".equals(personalListItemModel.tabName)) {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_online_customer_service);
                    } else if ("tab3fragment_feedback".equals(personalListItemModel.tabName)) {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_feedback_suggestions);
                    } else if ("text_editmychoose".equals(personalListItemModel.tabName)) {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_me_watchlistmanagement);
                    } else if ("text_yujinlist".equals(personalListItemModel.tabName)) {
                        FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_me_alertmanagement);
                    }
                    // mContext is cast to Activity, so for these rows the adapter must be built
                    // with an Activity context; any other Context type throws ClassCastException
                    // on tap.
                    AccessJumper.innerJumpBySchema(((Activity) mContext), personalListItemModel.clickUrl);
                });
            }
        } else {
            // Rows without a clickUrl only get handlers when tabType is exactly "login" or
            // "logout"; any other value sets no listener in this bind.
            if (TextUtils.equals("login", personalListItemModel.tabType)) {
                // Buttons are restyled here only when the row is bound expanded; a collapsed row
                // is styled later, when the row click expands it.
                if (sublist.getVisibility() == View.VISIBLE) {
                    loadLoginSubListState(tvGlobalFutures, tvGlobalStock, tvChinaFutures, tvUnifiedAccount);
                }
                // Login button taps only forward to the callback and leave the sublist open,
                // unlike the logout buttons.
                tvGlobalFutures.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onLoginFuture();
                    }
                });
                tvGlobalStock.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onLoginStock();
                    }
                });
                tvChinaFutures.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onLoginCFuture();
                    }
                });
                tvUnifiedAccount.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onLoginUnified();
                    }
                });
                // Logs a login-account click on every tap, then flips showList and the sublist
                // together; writing showList to the model lets the next bind restore the same
                // state.
                linearLayout.setOnClickListener(v -> {
                    FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_me_loginaccount);
                    if (!personalListItemModel.showList) {
                        personalListItemModel.showList = true;
                        sublist.setVisibility(View.VISIBLE);
                        // Global flags are read again on each expand, so a login that finished
                        // while the sublist was collapsed shows the right styles.
                        loadLoginSubListState(tvGlobalFutures, tvGlobalStock, tvChinaFutures, tvUnifiedAccount);
                    } else {
                        personalListItemModel.showList = false;
                        sublist.setVisibility(View.GONE);
                    }
                });
            } else if (TextUtils.equals("logout", personalListItemModel.tabType)) {
                // For logout, only buttons whose account is logged in are shown, and this is
                // worked out again on every expanded bind.
                if (sublist.getVisibility() == View.VISIBLE) {
                    loadLogoutSubListState(tvGlobalFutures, tvGlobalStock, tvChinaFutures, tvUnifiedAccount);
                }
                // Logout handlers are attached at every bind, so a rebound open sublist keeps them.
                // Each one collapses the sublist before calling back.
                tvGlobalFutures.setOnClickListener(v12 -> {
                    personalListItemModel.showList = false;
                    sublist.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onLogoutFuture();
                    }
                });
                tvGlobalStock.setOnClickListener(v1 -> {
                    personalListItemModel.showList = false;
                    sublist.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onLogoutStock();
                    }
                });
                tvChinaFutures.setOnClickListener(v13 -> {
                    personalListItemModel.showList = false;
                    sublist.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onLogoutCFuture();
                    }
                });
                tvUnifiedAccount.setOnClickListener(v14 -> {
                    personalListItemModel.showList = false;
                    sublist.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onLogoutUnified();
                    }
                });
                linearLayout.setOnClickListener(v -> {
                    FirebaseAnalyticsInstance.logEvent(FirebaseAnalyticsContent.clicks_me_logoutaccount);
                    // The sublist toggles only while at least one of the four Global login flags
                    // is true; with none set, a tap shows a toast and showList keeps its value.
                    if (Global.isLogin || Global.isStockLogin || Global.isChinaFuturesLogin || Global.isUnifiedLogin) {
                        if (!personalListItemModel.showList) {
                            personalListItemModel.showList = true;
                            sublist.setVisibility(View.VISIBLE);
                            loadLogoutSubListState(tvGlobalFutures, tvGlobalStock, tvChinaFutures, tvUnifiedAccount);
                        } else {
                            personalListItemModel.showList = false;
                            sublist.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showShort(mContext.getString(R.string.tab2fragment_toast_login_alert1));
                    }
                });
            }
        }
    }

    /**
     * Hides each logout button whose account flag is false and changes only visibility; for
     * example, with only Global.isStockLogin true, the stock button is the only one left visible.
     */
    private void loadLogoutSubListState(TextView tvGlobalFutures, TextView tvGlobalStock, TextView tvChinaFutures, TextView tvUnifiedAccount) {
        tvGlobalFutures.setVisibility(Global.isLogin ? View.VISIBLE : View.GONE);
        tvGlobalStock.setVisibility(Global.isStockLogin ? View.VISIBLE : View.GONE);
        tvChinaFutures.setVisibility(Global.isChinaFuturesLogin ? View.VISIBLE : View.GONE);
        tvUnifiedAccount.setVisibility(Global.isUnifiedLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps all four login buttons visible and marks each as active or inactive: a true flag picks
     * the shape_columu_true_v2 background and new_text_optional text, a false flag picks
     * shape_columu_false_v2 and new_market_futures_item_text.
     */
    private void loadLoginSubListState(TextView tvGlobalFutures, TextView tvGlobalStock, TextView tvChinaFutures, TextView tvUnifiedAccount) {
        tvGlobalFutures.setBackgroundResource(Global.isLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
        tvGlobalFutures.setTextColor(mContext.getResources().getColor(Global.isLogin ? R.color.new_text_optional : R.color.new_market_futures_item_text));
        tvGlobalStock.setBackgroundResource(Global.isStockLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
        tvGlobalStock.setTextColor(mContext.getResources().getColor(Global.isStockLogin ? R.color.new_text_optional : R.color.new_market_futures_item_text));
        tvChinaFutures.setBackgroundResource(Global.isChinaFuturesLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
        tvChinaFutures.setTextColor(mContext.getResources().getColor(Global.isChinaFuturesLogin ? R.color.new_text_optional : R.color.new_market_futures_item_text));
        tvUnifiedAccount.setBackgroundResource(Global.isUnifiedLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
        tvUnifiedAccount.setTextColor(mContext.getResources().getColor(Global.isUnifiedLogin ? R.color.new_text_optional : R.color.new_market_futures_item_text));
    }

}
