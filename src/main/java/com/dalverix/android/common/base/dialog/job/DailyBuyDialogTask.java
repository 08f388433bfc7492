/*
 * Offers a new-stock subscription dialog as an asynchronous link in the dialog chain. checkHandle
 * reads a preference. execute requests the listed IPO stocks over Retrofit and shows
 * NewStockRengouDialog only when the server returns code 200 with a non-empty list. Every path
 * ends by passing false to the callback, which lets AccessDialogJob continue with the next task:
 * an empty list, another code, a failed request, or the dialog's click listener.
 */
package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;
import android.view.View;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.businessmodel.db.IpoStockBean;
import com.dalverix.android.common.businessmodel.http.entity.GetNewStockYiShangShiEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.dialog.NewStockRengouDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DailyBuyDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        // Defaults to true, so the task is considered unless the preference was stored as false.
        return SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "show_newstock_dialog", true);
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        GetNewStockYiShangShiEntity shangShiEntity = new GetNewStockYiShangShiEntity("A");
        RetrofitGenerator.generator(HttpAPI.class)
                .getIpoStock(Constant.IpoBaseUrl + BaseUrl.GET_NEWSTOCK_YISHANGSHI, shangShiEntity)
                .enqueue(new BaseCallback<BaseBean<List<IpoStockBean>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<IpoStockBean>> model) {
                        // Only code 200 with data leads to the dialog; any other code falls
                        // through to the next task without showing anything.
                        if (model.getCode() == 200) {
                            List<IpoStockBean> list = model.getData();
                            if (list == null || list.isEmpty()) {
                                try {
                                    // accept runs the following tasks synchronously, so exceptions
                                    // thrown by them are also caught and printed here.
                                    callback.accept(false);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                return;
                            }
                            NewStockRengouDialog
                                    newStockRengouDialog = new NewStockRengouDialog(activity, list, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The chain waits until the dialog invokes this listener.
                                        callback.accept(false);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
                            newStockRengouDialog.showOrCancel();
                        } else {
                            try {
                                callback.accept(false);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        try {
                            // A failed request is handled like an empty result.
                            callback.accept(false);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
