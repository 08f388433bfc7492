/*
 * Builds and shows the app's dialogs and long-press popup menus as static helpers. Each helper
 * creates its own BaseDialog or GuideHelper, inflates a layout, looks up its views, wires click
 * handlers and then shows it. Most button handlers close the dialog before calling the caller's
 * listener. The state these helpers read and write lives outside the class: Global login flags
 * decide which accounts appear, SharePrefUtil keys record no-prompt choices and display times, and
 * OptionalGroupDao stores watchlist groups whose comma-joined contract keys the editing helpers
 * rewrite before syncing through OptionalHttpAll and posting EventBus refresh events.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.EditorAdapter;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.http.entity.SynchGroupEntity;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.event.RecommendOptionEvent;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shizhefei.guide.GuideHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * dialog统一封装
 */
public class ViewDialog {

    /**
     * Shows a risk notice that can only be left through its two buttons. Confirm passes through to
     * listener only when the checkbox is ticked. Cancel closes the dialog and shows a toast,
     * without calling listener.
     */
    public static void riskIdentification(Context context, View.OnClickListener listener) {
        BaseDialog dialog = new BaseDialog(context, R.style.circle_dialog_alert);
        View view = dialog.setView(R.layout.dialog_risk_identification);
        AppCompatCheckBox ivCheck = view.findViewById(R.id.iv_check);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With the box unticked, a toast is shown and the method returns before cancel(),
               // so the dialog stays open and listener never fires without agreement.
               if(!ivCheck.isChecked()){
                   ToastUtil.showShort(context.getString(R.string.stockoption_alert17));
                   return;
               }
                dialog.cancel();
                // The dialog is cancelled before the listener runs, so anything the listener opens
                // appears without this dialog underneath.
                listener.onClick(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ToastUtil.showShort(context.getString(R.string.conditionorder_show26));
            }
        });
        dialog.setCancelable(false).show();
    }

    /**
     * Answers a WebView JavaScript alert with a single confirm button. context is cast to Activity
     * to finish it, so any other Context type throws ClassCastException when the button is tapped.
     */
    public static void webOpened(final Context context, String message, JsResult result) {
        BaseDialog dialog = new BaseDialog(context, R.style.dialog_alert);
        dialog.setTitle(context.getString(R.string.conditionorder_remind11))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_button_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The JsResult is confirmed before the activity finishes, so the page's
                        // pending alert call gets its answer.
                        result.confirm();
                        ((Activity) context).finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Reuses the image picker layout as a one-action sheet. The top row shows a link or unlink
     * label chosen by isUnBind, and tapping it closes the sheet and then calls listenerCamera with
     * the tapped view.
     */
    public static void unBind(Context context, boolean isUnBind, View.OnClickListener listenerCamera) {
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_image_picker);
        AppCompatTextView tvCamera = view.findViewById(R.id.tv_camera);
        if (isUnBind) {
            tvCamera.setText(context.getString(R.string.security_link2));
        } else {
            tvCamera.setText(context.getString(R.string.security_unlink));
        }
        AppCompatTextView tvAlbum = view.findViewById(R.id.tv_album);
        // The album row is hidden, not removed, so its click handler below stays attached to a
        // view the user cannot see.
        tvAlbum.setVisibility(View.GONE);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listenerCamera.onClick(v);
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(true).show();
        // The size is applied after show(), the same order every picker-style sheet in this class
        // uses.
        dialog.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * 点击头像查看大头像
     *
     * @param context
     * @param listenerCamera
     * @param listenerAlbum
     */
    public static void imageHead(Context context, View.OnClickListener listenerCamera, View.OnClickListener listenerAlbum) {
        // Two-row sheet for the avatar. The first row opens the full-screen route. The second row
        // opens imagePickerDialog and forwards the camera and album listeners to it; this method
        // never calls those listeners itself.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_image_picker);
        AppCompatTextView tvCamera = view.findViewById(R.id.tv_camera);
        tvCamera.setText(context.getString(R.string.personal_picture));
        AppCompatTextView tvAlbum = view.findViewById(R.id.tv_album);
        tvAlbum.setText(context.getString(R.string.personal_avatar));
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Navigation carries no extras, so the full-screen screen gets no image or id from
                // this sheet.
                ARouter.getInstance().build("/shell/FullScreenActivity").navigation();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // This sheet is cancelled before the picker is built, so only one sheet is on
                // screen at a time.
                ViewDialog.imagePickerDialog(context,listenerCamera,listenerAlbum);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(true).show();
        dialog.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * 首页点击保存图片
     *
     * @param context
     * @param listenerSave
     */
    public static void imageSave(Context context, View.OnClickListener listenerSave) {
        // Two-row sheet: "save" cancels the sheet and then forwards the tapped view to
        // listenerSave; cancel only closes it.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_image_save);
        AppCompatTextView tvSaveImage = view.findViewById(R.id.tv_save_image);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listenerSave.onClick(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(true).show();
        dialog.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public static void imagePickerDialog(Context context, View.OnClickListener listenerCamera, View.OnClickListener listenerAlbum) {
        // Convenience form that passes null for the cancel listener; the cancel handler checks for
        // null before calling it.
        imagePickerDialog(context, listenerCamera, listenerAlbum, null);
    }

    /**
     * 头像修改弹框
     *
     * @param context
     * @param listenerCamera
     * @param listenerAlbum
     */
    public static void imagePickerDialog(Context context, View.OnClickListener listenerCamera, View.OnClickListener listenerAlbum, View.OnClickListener listenerCancel) {
        // The camera and album rows each cancel the sheet and then forward the tapped view to
        // their listener. Neither listener is null-checked, so both must be non-null.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_image_picker);
        AppCompatTextView tvCamera = view.findViewById(R.id.tv_camera);
        AppCompatTextView tvAlbum = view.findViewById(R.id.tv_album);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listenerCamera.onClick(v);
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listenerAlbum.onClick(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // listenerCancel is optional. Only the cancel row calls it, so closing the sheet
                // by back or an outside tap does not reach it.
                if (listenerCancel != null) {
                    listenerCancel.onClick(v);
                }
            }
        });
        dialog.setCancelable(true).show();
        dialog.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * 修改昵称
     *
     * @param context
     * @param nickName
     * @param listener
     */
    public static void updateNickname(Context context, String nickName, OnClickListener listener) {
        // Edit box preloaded with nickName. Confirm closes the keyboard and the dialog, then
        // passes the trimmed text to listener; that text may be empty, because nothing is
        // validated here.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_nickname);
        AppCompatEditText etNickname = view.findViewById(R.id.et_nickname);
        etNickname.setText(nickName);
        // The cursor goes to the trimmed length. Example: " ab " has length 4 and trims to length
        // 2, so the cursor lands at index 2, inside the text rather than at its end.
        etNickname.setSelection(etNickname.getText().toString().trim().length());
        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before cancel(), while the edit box is still attached to
                // the shown window.
                SoftKeyboardUtils.closeKeybord(etNickname, context);
                dialog.cancel();
                listener.onClick(etNickname.getText().toString().trim());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtils.closeKeybord(etNickname, context);
                dialog.cancel();
            }
        });
        dialog.setCancelable(true).show();
        // The keyboard is opened only after show(), once the edit box belongs to the displayed
        // dialog.
        SoftKeyboardUtils.openKeybord(etNickname, context);
    }

    /**
     * Request code passed with each TraderLoginActivity navigation made from associatedAccount, so
     * the calling activity can match the returned result.
     */
    public static int REQUEST_ASSOCIATED = 10;

    /**
     * 判断关联哪个账号
     *
     * @param context
     * @param isFutresUser
     * @param isStockUser
     * @param listener
     */
    public static void associatedAccount(Context context, boolean isFutresUser, boolean isStockUser, OnClickListenerAssociated listener) {
        // Chooses which real trading account to link. The account checks run in a fixed order, and
        // each later match overwrites loginAccountType and the futures row's text, so the last
        // true condition wins. The futures row is reused for whichever single account is shown.
        // context is cast to Activity for the login navigations.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_associated);
        //期货登录成功的期货信息
        LinearLayoutCompat llFutures = view.findViewById(R.id.ll_futures);
        AppCompatCheckBox cbFutres = view.findViewById(R.id.cb_futures);
        AppCompatTextView tvFuturesName = view.findViewById(R.id.tv_futures_name);
        AppCompatTextView tvFuturesAccount = view.findViewById(R.id.tv_futures_account);
        AppCompatTextView tvFuturesTrade = view.findViewById(R.id.tv_futures_trade);

        //股票登录成功的股票信息
        LinearLayoutCompat llStock = view.findViewById(R.id.ll_stock);
        AppCompatCheckBox cbStock = view.findViewById(R.id.cb_stock);
        AppCompatTextView tvStockName = view.findViewById(R.id.tv_stock_name);
        AppCompatTextView tvStockAccount = view.findViewById(R.id.tv_stock_account);
        AppCompatTextView tvStockTrade = view.findViewById(R.id.tv_stock_trade);

        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);

        //登录成功的账号类型：0无 1统一账户 2期货账户 3股票账户 4期货和股票都登录成功
        int loginAccountType = 0;
        if (Global.isUnifiedLogin && !Global.isUnifiedMoniAccount) {
            loginAccountType = 1;
            llFutures.setVisibility(View.VISIBLE);
            tvFuturesName.setText(context.getString(R.string.tab1fragment_omnibusaccount) + ":");
            tvFuturesAccount.setText(Global.unifiedUserAccount);
        }
        if (Global.isLogin && !Global.isMoniAccount && !isFutresUser) {
            loginAccountType = 2;
            llFutures.setVisibility(View.VISIBLE);
            tvFuturesName.setText(context.getString(R.string.my_futures_account));
            tvFuturesAccount.setText(Global.userAccount);
        }
        if (Global.isStockLogin && !Global.isMoniAccount_stock && !isStockUser) {
            loginAccountType = 3;
            llFutures.setVisibility(View.VISIBLE);
            tvFuturesName.setText(context.getString(R.string.my_stock_account));
            tvFuturesAccount.setText(Global.stockUserAccount);
        }
        // Type 4 needs both a real futures login and a real stock login that are not already
        // flagged as users. It shows the stock row as well, pre-checks both boxes, shows both
        // trade links and hides cancel.
        if (Global.isLogin && !Global.isMoniAccount && Global.isStockLogin && !Global.isMoniAccount_stock && !isFutresUser && !isStockUser) {
            loginAccountType = 4;
            llFutures.setVisibility(View.VISIBLE);
            cbFutres.setVisibility(View.VISIBLE);
            cbFutres.setChecked(true);
            tvFuturesTrade.setVisibility(View.VISIBLE);
            tvFuturesName.setText(context.getString(R.string.my_futures_account));
            tvFuturesAccount.setText(Global.userAccount);

            llStock.setVisibility(View.VISIBLE);
            cbStock.setVisibility(View.VISIBLE);
            cbStock.setChecked(true);
            tvStockTrade.setVisibility(View.VISIBLE);
            tvStockName.setText(context.getString(R.string.my_stock_account));
            tvStockAccount.setText(Global.stockUserAccount);

            tvCancel.setVisibility(View.GONE);
        }
        // Copied into an effectively final local so the click handler can capture it.
        int finalLoginAccountType = loginAccountType;
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in the two-account case must at least one box stay checked. For the other
                // types the checkboxes are not made visible here, and their current states are
                // passed on unchanged.
                if (finalLoginAccountType == 4 && !cbFutres.isChecked() && !cbStock.isChecked()) {
                    ToastUtil.showShort(context.getString(R.string.my_check_account));
                    return;
                }
                dialog.cancel();
                listener.onClick(finalLoginAccountType, cbFutres.isChecked(), cbStock.isChecked());
            }
        });
        tvFuturesTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active real futures session is logged out first. The login screen then opens
                // with loginType 1, and its result returns to context under REQUEST_ASSOCIATED.
                if (Global.isLogin && !Global.isMoniAccount) {
                    TraderDataFeedFactory.getInstances(context).loginOut();
                }
                ARouter.getInstance().build("/shell/TraderLoginActivity")
                        .withInt("showType", 1)
                        .withInt("loginType", 1)
                        .navigation((Activity) context,REQUEST_ASSOCIATED);
                // This path uses dismiss() rather than cancel(), and listener is not called.
                dialog.dismiss();
            }
        });
        tvStockTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the futures link, but for the stock session, and the login screen opens
                // with loginType 2.
                if (Global.isStockLogin && !Global.isMoniAccount_stock) {
                    StockTraderDataFeedFactory.getInstances(context).loginOut();
                }
                ARouter.getInstance().build("/shell/TraderLoginActivity")
                        .withInt("showType", 1)
                        .withInt("loginType", 2)
                        .navigation((Activity) context,REQUEST_ASSOCIATED);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel logs out every active real unified, futures and stock session, then opens
                // the login screen with loginType 0. listener is not called on this path.
                dialog.cancel();
                if (Global.isUnifiedLogin && !Global.isUnifiedMoniAccount) {
                    UnifiedTraderDataFeedFactory.getInstances(context).loginOut();
                }
                if (Global.isLogin && !Global.isMoniAccount) {
                    TraderDataFeedFactory.getInstances(context).loginOut();
                }
                if (Global.isStockLogin && !Global.isMoniAccount_stock) {
                    StockTraderDataFeedFactory.getInstances(context).loginOut();
                }

                ARouter.getInstance().build("/shell/TraderLoginActivity")
                        .withInt("showType", 1)
                        .withInt("loginType", 0)
                        .navigation((Activity) context, REQUEST_ASSOCIATED);
            }
        });
        dialog.setCancelable(true).show();

    }

    /**
     * 弹框内容
     *
     * @param context
     * @param message
     */
    public static void hint(Context context, CharSequence message) {
        // Single-button notice that can be cancelled. Its button only cancels the dialog.
        BaseDialog dialog = new BaseDialog(context, R.style.dialog_alert);
        dialog.setTitle(context.getString(R.string.conditionorder_remind11))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.notice_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(true).show();
    }


    /**
     * The negative button only cancels. The positive button cancels and then forwards the same
     * dialog and which value to onClickListener, which must be non-null.
     */
    public static void hint(final Context context, CharSequence message, final DialogInterface.OnClickListener onClickListener) {
        BaseDialog dialog = new BaseDialog(context, R.style.dialog_alert);
        dialog.setTitle(context.getString(R.string.conditionorder_remind11))
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(context.getString(R.string.about_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The listener receives a dialog that has already been cancelled.
                        onClickListener.onClick(dialog, which);
                    }
                })
                .setCancelable(true).show();
    }

    /**
     * Passing null title and message keeps the text the layout defines.
     */
    public static void hintPass(Context mContext) {
        hintPass(mContext, null, null);
    }

    public static void hintPass(Context context, CharSequence title, CharSequence message) {
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_hint);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);

        // The title view is only made visible when a title is passed; with null it keeps the
        // layout's own visibility.
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (message != null) {
            tvMessage.setText(message);
        }
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is the only exit wired here, because the dialog is shown with
                // setCancelable(false).
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false).show();
    }


    /**
     * Same pattern as hintPass, but with the dialog_hint2 layout, a title only, and a transparent
     * background.
     */
    public static void hint2(Context context, CharSequence title) {
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_hint2);
        TextView tvTitle = view.findViewById(R.id.tv_title);

        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false).show();
        // The background is made transparent after show(), as in the other custom-layout dialogs
        // in this class.
        dialog.setBackgroundTransparent();
    }

    /**
     * 延时行情另一种弹框
     *
     * @param context
     */
    public static void delayQuote(Context context) {
        // Both exits store is_delay = true only when the checkbox is ticked. Confirm also opens
        // the mobileGuide.html page under BaseUrl.HTTPHOST_SUBSCRIBE in MyWebViewActivity.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_delay_quote);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        CheckBox cbCheck = view.findViewById(R.id.cb_check);
        ImageView ivDismiss = view.findViewById(R.id.iv_dismiss);
        // The preference is written before navigating, so the choice is kept even though the
        // dialog is dismissed afterwards.
        tvConfirm.setOnClickListener(v -> {
            if (cbCheck.isChecked()) {
                SharePrefUtil.put(context, "is_delay", true);//勾选不再提示时记录
            }
            ARouter.getInstance().build("/common/MyWebViewActivity")
                    .withString("url", BaseUrl.HTTPHOST_SUBSCRIBE + "mobileGuide.html")
                    .navigation();
            dialog.dismiss();
        });
        ivDismiss.setOnClickListener(v -> {
            if (cbCheck.isChecked()) {
                SharePrefUtil.put(context, "is_delay", true);//勾选不再提示时记录
            }
            dialog.dismiss();
        });
        dialog.setCancelable(false).show();
        dialog.setBackgroundTransparent();
        // Written on every call, whatever the checkbox says, so is_delay_time always holds the
        // time of the latest display.
        SharePrefUtil.put(context, "is_delay_time", System.currentTimeMillis());//记录弹框显示时间
    }

    /**
     * 打开通知
     *
     * @param context
     * @param llClickListener
     */
    public static void openNotification(Context context, View.OnClickListener llClickListener) {
        // Cancel and confirm both dismiss the popup, store tuisong_open_pop = false when the
        // no-prompt box is ticked, and call llClickListener with a null view. Only confirm also
        // calls CommonUtils.gotoSet.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.pop_open_notification);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        CheckBox cbNoPrompt = view.findViewById(R.id.cb_noprompt);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cbNoPrompt.isChecked()) {
                    SharePrefUtil.put(context, "tuisong_open_pop", false);
                }
                // The listener is optional and receives null rather than the tapped view, so it
                // must not use its argument.
                if (llClickListener != null)
                    llClickListener.onClick(null);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // gotoSet is called before the preference write; both run whichever order the user
                // might expect.
                CommonUtils.gotoSet(context);
                if (cbNoPrompt.isChecked()) {
                    SharePrefUtil.put(context, "tuisong_open_pop", false);
                }
                if (llClickListener != null)
                    llClickListener.onClick(null);
            }
        });
        dialog.setCancelable(false).show();
        dialog.setBackgroundTransparent();
    }

    /**
     * 自选修改组名称
     *
     * @param context
     * @param mOptionalGroupBean
     * @param name
     * @param onClickListener
     */
    public static void updateGroupName(Context context, OptionalGroupBean mOptionalGroupBean, String name, OnClickListener onClickListener) {
        // Creates a watchlist group when mOptionalGroupBean is null, otherwise renames that group.
        // The name must be non-empty, must not match any stored group name, and is kept to at most
        // 10 GBK bytes while typing. Creating a group is refused with a notice once 20 groups
        // exist.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_update_group_name);
        AppCompatEditText etNickname = view.findViewById(R.id.et_nickname);
        if (name != null) {
            etNickname.setText(name);
            etNickname.setSelection(etNickname.getText().toString().trim().length());
        }

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String nickname = s.toString().trim();
                    // The length is counted in GBK bytes, not characters: a CJK character encodes
                    // to 2 bytes and an ASCII one to 1, so 10 ASCII letters or 5 CJK characters
                    // fit. Example: 11 ASCII letters make 11 bytes, so the final character is
                    // dropped, leaving 10.
                    int nickNameSize = nickname.getBytes("GBK").length;
                    if (nickNameSize > 10) {
                        // setText re-enters this watcher, so pasted text several characters too
                        // long is shortened by one character per pass until it fits. The trimmed
                        // text is what gets shortened, so surrounding spaces are dropped as well.
                        etNickname.setText(nickname.substring(0, nickname.length() - 1));
                        etNickname.setSelection(etNickname.length());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the method's name parameter; from here on, name is the
                // trimmed text from the edit box.
                String name = etNickname.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort(context.getString(R.string.option_create_group));
                    return;
                }

                // Every stored group name is checked before any insert or rename.
                boolean isRepeat = AccessDbManager.create(OptionalGroupDao.class).isExistName(name);
                if (isRepeat) {//存在
                    ToastUtil.showShort(context.getString(R.string.option_exists));
                    return;
                }
                // A null bean means create; any other bean is renamed in place and saved.
                if (mOptionalGroupBean == null) {

                    List<OptionalGroupBean> listBean = AccessDbManager.create(OptionalGroupDao.class).getListBean();
                    // Example: with 19 stored groups a 20th is added; with 20 stored, the limit
                    // notice from AccessDialog is shown instead of adding one.
                    if (listBean.size() < 20) {
                        OptionalGroupBean mBean = new OptionalGroupBean();
                        mBean.setGroupName(name);
                        mBean.setDefaultv(1);
                        AccessDbManager.create(OptionalGroupDao.class).add(mBean);
                        // The new row is stored locally before the server call, which receives
                        // both the sync entity and the stored bean.
                        SynchGroupEntity mSynchGroupEntity = new SynchGroupEntity(name);
                        OptionalHttpAll.addGroupCommodity(context, mSynchGroupEntity, mBean);
                    } else {
                        AccessDialog.getInstance().build(context)
                                .title(context.getResources().getString(R.string.option_reminder))
                                .singleBtn()
                                .message(context.getResources().getString(R.string.app_option_group_add_limit))
                                .show();
                    }
                } else {
                    //修改组名
                    mOptionalGroupBean.setGroupName(name);
                    AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(mOptionalGroupBean);
                    // The rename sync carries the new name, null for the contracts and the server
                    // group id from getsGroupId.
                    SynchGroupEntity mSynchGroupEntity = new SynchGroupEntity(name, null, mOptionalGroupBean.getsGroupId());
                    OptionalHttpAll.updateGroupCommodity(context, mSynchGroupEntity);
                }
                // The callback runs before the keyboard and the dialog close. editorGrou relies on
                // this callback to reload its list and check the new group by name.
                onClickListener.onClick(name);
                SoftKeyboardUtils.closeKeybord(etNickname, context);
                dialog.cancel();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtils.closeKeybord(etNickname, context);
                dialog.cancel();
            }
        });
        // Also closes the keyboard on exits that skip the two buttons, such as back or an outside
        // tap.
        dialog.setOnDismissListener(dialog1 -> {
            SoftKeyboardUtils.closeKeybord(etNickname, context);
        });
        dialog.setCancelable(true).show();
        // The keyboard is opened 50 ms after show(), posted on the edit box, rather than in the
        // same call.
        etNickname.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtils.openKeybord(etNickname, context);
            }
        }, 50);
        // The background is made transparent last, after the show and the keyboard post.
        dialog.setBackgroundTransparent();
    }


    /**
     * 弹出编辑组对话框
     *
     * @param context
     * @param keys            合约keys
     * @param checkingOgId    默认选择的currentOgId
     * @param confirmListener 确认按钮监听
     */
    public static void editorGrou(Context context, List<String> keys, int checkingOgId,
                                  View.OnClickListener confirmListener) {
        // Multi-select list of watchlist groups for the given contract keys. The current group is
        // pre-checked, and, for a single key, so is each group that already holds it. On confirm,
        // each group is added to or removed from according to its check state; then all groups are
        // saved and synced, and a my_option event is posted.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_editor_group);
        RecyclerView rvView = view.findViewById(R.id.rv_view);
        View ivClear = view.findViewById(R.id.iv_clear);
        // The clear icon only cancels, so no group changes are made.
        ivClear.setOnClickListener(v -> {
            dialog.cancel();
        });
        rvView.setLayoutManager(new LinearLayoutManager(context));
        List<OptionalGroupBean> checkedBeans = new ArrayList();
        List<String> checkedOgIds = new ArrayList<>();
        // The current group is always pre-checked, whether or not it holds the keys.
        checkedBeans.add(AccessDbManager.create(OptionalGroupDao.class).selectBean(Global.CURRENT_OPTIONAL_GROUP_ID));
        // Groups that already contain the key are looked up only when exactly one key is passed;
        // with several keys no membership lookup is done.
        if (keys.size() == 1) {
            checkedBeans.addAll(AccessDbManager.create(OptionalGroupDao.class).selectBean(keys.get(0)));
        }
        // Ids are kept as strings to match what EditorAdapter reports through its callback, each
        // once, so that unchecking a group takes it out.
        for (OptionalGroupBean beans : checkedBeans) {
            if (!checkedOgIds.contains(String.valueOf(beans.getOgId()))) checkedOgIds.add(String.valueOf(beans.getOgId()));
        }
        // Each loaded group whose ogId matches a pre-checked bean is flagged selected, so the
        // adapter can draw its initial state.
        List<OptionalGroupBean> listBean = AccessDbManager.create(OptionalGroupDao.class).getListBean();
        for (int i = 0; i < listBean.size(); i++) {
            for (int j = 0; j < checkedBeans.size(); j++) {
                if (listBean.get(i).getOgId() == checkedBeans.get(j).getOgId()) {
                    listBean.get(i).setSelect(true);
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvView.getLayoutParams();
        // With more than 5 groups the list is held at 175dp and scrolls; with 5 or fewer it wraps
        // its content. The cast means rv_view must sit inside a RelativeLayout.
        if (listBean.size() > 5) {
            layoutParams.height = DensityUtil.dp2px(context, 175);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rvView.setLayoutParams(layoutParams);

        // The adapter gets listBean, and the same list is later read by the confirm handler.
        EditorAdapter editorAdapter = new EditorAdapter(context, listBean);
        editorAdapter.setKeyList(checkedOgIds);
        editorAdapter.setEditCallback(new EditorAdapter.EditCallback() {
            @Override
            public void callback(String ogIds, String state) {
                // The adapter reports toggles as "add" or some other state, with the ogId as a
                // string. Any state other than "add" removes that id; remove(Object) drops only
                // its first occurrence.
                if (TextUtils.equals("add", state)) {
                    checkedOgIds.add(ogIds);
                } else {
                    checkedOgIds.remove(ogIds);
                }
                editorAdapter.notifyDataSetChanged();
            }
        });
        rvView.setAdapter(editorAdapter);
        view.findViewById(R.id.ll_add).setOnClickListener(v -> {
            // Only a logged-in user may create a group; if isAppLogin returns false nothing
            // happens.
            if (!WordUtils.isAppLogin(context)) return;
            ViewDialog.updateGroupName(context, null, null, new OnClickListener() {
                @Override
                public void onClick(String name) {
                    //新建分组之后，重新加载列表，并选中新分组
                    listBean.clear();
                    listBean.addAll(AccessDbManager.create(OptionalGroupDao.class).getListBean());
                    // The first group whose name equals the new one gets checked. Names are unique
                    // because updateGroupName rejects duplicates. If creation was refused at the
                    // 20-group limit, no name matches and nothing is checked.
                    for (OptionalGroupBean beans : listBean) {
                        if (TextUtils.equals(beans.getGroupName(), name)) {
                            checkedOgIds.add(String.valueOf(beans.getOgId()));
                            break;
                        }
                    }
                    // The adapter receives a list freshly read from the database, separate from
                    // listBean.
                    editorAdapter.setDatas(AccessDbManager.create(OptionalGroupDao.class).getListBean());
                    editorAdapter.setKeyList(checkedOgIds);
                    // Only the last row is refreshed, and the list then scrolls to it.
                    editorAdapter.notifyItemChanged(editorAdapter.getDatas().size() - 1);
                    rvView.smoothScrollToPosition(editorAdapter.getDatas().size() - 1);
                }
            });
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {

            // The dialog closes first. Each group is then routed by whether its ogId string is in
            // checkedOgIds, so every unchecked group goes through the delete path even if it never
            // held the keys.
            dialog.cancel();
            for (int j = 0; j < listBean.size(); j++) {
                OptionalGroupBean bean = listBean.get(j);
                if (checkedOgIds.contains(String.valueOf(bean.getOgId()))) {      //选中添加
                    doAddOptionByKeys(keys, listBean, j);
                } else {   //取消选中（删除）
                    doDeleteOptionByKeys(keys, listBean, j, checkingOgId);
                }
            }

            // All groups are saved in one call and synced as a whole list before the caller's
            // listener runs.
            AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(listBean);
            SharePrefUtil.put(context, "is_recommend", true);   //此处添加推荐了自选，存储到本地
            // 同步至云端
            OptionalHttpAll.updateGroupCommodity(context, listBean);

            confirmListener.onClick(v);
            // The string event lets subscribers to my_option reload after the save.
            EventBus.getDefault().post("my_option");
            ToastUtil.showShort(R.string.app_option_operate_tips);
        });
        dialog.setCancelable(true).show();
        dialog.setBackgroundTransparent();
        dialog.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Appends keys to the comma-joined contracts of group j, choosing a branch by the current
     * string. Example with one key K: empty contracts become K. "A" has no comma, so it takes the
     * second branch and is combined with K. "A,B" takes the third branch and gains K only when K
     * is not already listed.
     */
    public static void doAddOptionByKeys(List<String> keys, List<OptionalGroupBean> listBean, int j) {
        // The merged keys are registered on every call, so once for each checked group.
        OptionalHttpAll.addVipMergedKeys(keys);
        if (keys.size() == 1) {
            if (TextUtils.isEmpty(listBean.get(j).getContracts())) {
                listBean.get(j).setContracts(keys.get(0));
            } else if (!listBean.get(j).getContracts().contains(",")) {
                listBean.get(j).setContracts(StringUtils.combineString(listBean.get(j).getContracts(), keys.get(0), ","));
            } else if (!Arrays.asList(listBean.get(j).getContracts().split(",")).contains(keys.get(0))) {
                listBean.get(j).setContracts(StringUtils.combineString(listBean.get(j).getContracts(), keys.get(0), ","));
            }
        } else if (keys.size() > 1) {
            if (TextUtils.isEmpty(listBean.get(j).getContracts())) {
                listBean.get(j).setContracts(StringUtils.combineString(keys, ","));
            } else if (!listBean.get(j).getContracts().contains(",")) {
                List<String> mList = new ArrayList<>();
                mList.add(listBean.get(j).getContracts());
                mList.addAll(keys);
                listBean.get(j).setContracts(StringUtils.combineString(mList, ","));
            } else {
                String[] contractItems = listBean.get(j).getContracts().split(",");
                List<String> mList = StringUtils.removeDuplicateItem(contractItems);
                for (int i = 0; i < keys.size(); i++) {
                    if (!mList.contains(keys.get(i))) {
                        mList.add(keys.get(i));
                    }
                }
                listBean.get(j).setContracts(StringUtils.combineString(mList, ","));
            }
        }
    }

    /**
     * With one key, the key is removed from every unchecked group. With several keys, only the
     * group whose ogId equals checkingOgId is edited, so other unchecked groups keep those keys.
     */
    public static void doDeleteOptionByKeys(List<String> keys, List<OptionalGroupBean> listBean, int j, int checkingOgId) {
        OptionalHttpAll.deleteVipMergedKeys(keys);
        if (keys.size() == 1) {
            // Example with key K: "A,K" contains a comma, so removeItem drops K. Contracts exactly
            // equal to "K" become null. Contracts such as "A" or null are left as they are.
            if (listBean.get(j).getContracts() != null && listBean.get(j).getContracts().contains(",")) {
                List<String> mList = StringUtils.removeItem(listBean.get(j).getContracts().split(","), keys.get(0));
                listBean.get(j).setContracts(StringUtils.combineString(mList, ","));
            } else if (TextUtils.equals(listBean.get(j).getContracts(), keys.get(0))) {
                listBean.get(j).setContracts(null);
            }
        } else if (keys.size() > 1) {
            if (listBean.get(j).getOgId() == checkingOgId) {
                if (listBean.get(j).getContracts() != null && listBean.get(j).getContracts().contains(",")) {
                    // The list is de-duplicated first, so each key only needs to be removed once.
                    String[] contractItems = listBean.get(j).getContracts().split(",");
                    List<String> mList = StringUtils.removeDuplicateItem(contractItems);
                    for (int i = 0; i < keys.size(); i++) {
                        if (mList.contains(keys.get(i))) {
                            mList.remove(keys.get(i));
                        }
                    }
                    listBean.get(j).setContracts(StringUtils.combineString(mList, ","));
                } else {
                    listBean.get(j).setContracts(null);
                }
            }
        }
    }

    /**
     * Long-press menu for a watchlist row, shown through GuideHelper anchored on itemView. The
     * first row (index 0) uses the "_up" layout placed below the item; the others are placed above
     * it. The wired actions are: delete from group ogId, move to top, reminders, and group
     * management.
     */
    public static void longItemOptional(Context context, int index, View itemView, ContractInfo contractInfo,
                                        List<ContractInfo> isMainList, int ogId, int type,
                                        View.OnClickListener onClickListener,
                                        MyChooseDeleteCall myChooseDeleteCall) {
        // context is cast to Activity for GuideHelper, so callers must pass an Activity.
        GuideHelper mGuideHelper = new GuideHelper((Activity) context);
        View mView = null;
        // index only selects the layout and, further down, the anchor side.
        if (index == 0) {
            mView = mGuideHelper.inflate(R.layout.popup_optional_item_up);
        } else {
            mView = mGuideHelper.inflate(R.layout.popup_optional_item);
        }

        RadioButton rbGroup = mView.findViewById(R.id.rb_group);
        RadioButton rbManage = mView.findViewById(R.id.rb_manage);
        // The manage button stays visible but is clickable only when an app token is present.
        if (WordUtils.isAppToken(context)) {
            rbManage.setClickable(true);
        } else {
            rbManage.setClickable(false);
        }
        final View finalMView = mView;
        mView.findViewById(R.id.rb_delete).setOnClickListener(v -> {
            mGuideHelper.dismiss();
            // Without an app token, the merged VIP copy of the contract is deleted as well.
            if (!WordUtils.isAppToken(context)) {
                OptionalHttpAll.deleteMergedVipData(contractInfo);
            }
            List<String> mContracts = new ArrayList<>();
            OptionalGroupBean mBean = AccessDbManager.create(OptionalGroupDao.class).selectBean(ogId);
            if (mBean != null) {
                // Group contracts are split and de-duplicated, keeping only items longer than 5
                // characters. A value with no comma is kept whole, whatever its length.
                if (StringUtils.isNotEmpty(mBean.getContracts()) && mBean.getContracts().contains(",")) {
                    String[] res = mBean.getContracts().split(",");
                    for (String item : res) {
                        if (item != null && item.length() > 5 && !mContracts.contains(item))
                            mContracts.add(item);
                    }
                } else {
                    mContracts.add(mBean.getContracts());
                }
            }
            // Example: "AAAAAA,BBBBBB" keeps both items, then the row's exchange+contract key is
            // removed with removeItem. A group holding a single entry is set to null.
            String newContracts = StringUtils.combineString(mContracts, ",");
            if (!TextUtils.isEmpty(newContracts)) {
                if (newContracts.contains(",")) {
                    String combineString = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
                    String[] contractTtems = newContracts.split(",");
                    List<String> itemContractk = StringUtils.removeItem(contractTtems, combineString);
                    newContracts = StringUtils.combineString(itemContractk, ",");
                    mBean.setContracts(newContracts);
                } else {
                    mBean.setContracts(null);
                }

            }

            AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(mBean);
            // The group is synced, including when it has been emptied.
            if (mBean != null) {
                // Contract infos are looked up for the remaining keys; an emptied group passes
                // null to formatData.
                List<ContractInfo> mContractInfoList = null;
                if (mBean.getContracts() != null) {
                    mContractInfoList = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null, (Object[]) mBean.getContracts().split(","));
                }
                OptionalHttpAll.updateGroupCommodity(context, new SynchGroupEntity(mBean.getGroupName(), OptionalHttpAll.formatData(mContractInfoList), mBean.getsGroupId()));     //同步至云端
            }
            // Three events announce the change: a RecommendOptionEvent with refresh 1, a
            // MyChooseEvent with an empty string, and the string my_option.
            RecommendOptionEvent mRecommendOptionEvent = new RecommendOptionEvent();
            mRecommendOptionEvent.refresh = 1;
            EventBus.getDefault().post(mRecommendOptionEvent);
            EventBus.getDefault().post(new MyChooseEvent(""));
            EventBus.getDefault().post("my_option");
        });
        // Move-to-top. Both branches store the order produced by afterGetToTop and end by posting
        // my_option.
        mView.findViewById(R.id.rb_zhiding).setOnClickListener(v -> {
            mGuideHelper.dismiss();
            // Signed-out users with merged options enabled reorder the merged_option preference,
            // and only when it is non-empty. Everyone else reorders the group's contracts in the
            // database and syncs the group.
            if (!WordUtils.isAppToken(context) && AccessConfig.isMergeOption) {
                String keys = SharePrefUtil.get(context, "merged_option");
                if (StringUtils.isNotEmpty(keys)) {
                    SharePrefUtil.put(context, "merged_option", afterGetToTop(keys, type, contractInfo, isMainList));
                }
            } else {
                OptionalGroupBean mBean = AccessDbManager.create(OptionalGroupDao.class).selectBean(ogId);
                // Empty contracts are saved as they are; afterGetToTop only reorders lists that
                // contain a comma.
                if (!TextUtils.isEmpty(mBean.getContracts())) {
                    String keys = mBean.getContracts();
                    mBean.setContracts(afterGetToTop(keys, type, contractInfo, isMainList));
                }
                // The group is saved by id before its contract infos are read back for the sync.
                AccessDbManager.create(OptionalGroupDao.class).updateById(mBean);


                List<ContractInfo> groupContracts = null;
                if (mBean.getContracts() != null) {
                    groupContracts = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null, (Object[]) mBean.getContracts().split(","));
                }

                OptionalHttpAll.updateGroupCommodity(context, new SynchGroupEntity(mBean.getGroupName(), OptionalHttpAll.formatData(groupContracts), mBean.getsGroupId()));
            }
            EventBus.getDefault().post("my_option");
        });
        // Reminder action, with the same checks as the recent-row menu.
        mView.findViewById(R.id.rb_jinggao).setOnClickListener(v -> {
            mGuideHelper.dismiss();
            // ASX contracts get a toast instead of the reminder screen.
            if (contractInfo.getExchangeNo().equals("ASX")) {
                ToastUtil.showShort(R.string.toast_asx_early_warning);
                return;
            }
            // For a main contract, the reminder opens on the contract returned by
            // getMainContractInfo; if none is returned, a toast is shown.
            if (MarketUtils.isMainContract(contractInfo)) {
                ContractInfo mainContract = MarketUtils.getMainContractInfo(contractInfo);
                if (mainContract == null) {
                    ToastUtil.showShort(context.getString(R.string.text_warning_alert6));
                    return;
                }
                RemindUtils.showOrHide(context, mainContract, null);
                return;
            }
            RemindUtils.showOrHide(context, contractInfo, null);
        });
        // rbGroup is hidden, so the handler wired next is not reachable while it stays GONE.
        rbGroup.setVisibility(View.GONE);
        rbGroup.setOnClickListener(v -> {
            mGuideHelper.dismiss();
            WordUtils.addGroupChoose(context, contractInfo, v1 -> {
            });
        });
        // Group management opens with the group id, the type as filterId, and the contract name.
        rbManage.setOnClickListener(v -> {
            mGuideHelper.dismiss();
            ARouter.getInstance().build("/shell/GroupManagementActivity")
                    .withInt("ogId", ogId)
                    .withInt("filterId", type)
                    .withString("contractName", contractInfo.getContractName())
                    .navigation();
        });

        // First row: popup at the item's bottom, offset 10dp down. Other rows: popup at the item's
        // top, offset 10dp up.
        if (index == 0) {
            GuideHelper.TipData data = new GuideHelper.TipData(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, itemView);
            data.setLocation(0, DensityUtil.dip2px(context, 10));
            mGuideHelper.addPage(true, data);
        } else {
            GuideHelper.TipData data = new GuideHelper.TipData(mView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, itemView);
            data.setLocation(0, -DensityUtil.dip2px(context, 10));
            mGuideHelper.addPage(true, data);
        }
        // The menu width is set to the window width after show(false).
        mGuideHelper.show(false);
        LinearLayoutCompat ll_menu = finalMView.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams mLP = ll_menu.getLayoutParams();
        mLP.width = DensityUtil.getWindowWidth(context);
        ll_menu.setLayoutParams(mLP);

    }

    /**
     * Returns keys in a new order; a value without a comma comes back unchanged. With type 1, the
     * row's key goes first and the rest keep their order, with duplicates dropped. Example:
     * "A,B,C" with row key B gives B, A, C, combined with commas.
     */
    private static String afterGetToTop(String keys, int type, ContractInfo contractInfo, List<ContractInfo> isMainList) {
        if (keys.contains(",")) {
            String[] res = keys.split(",");
            List<String> item = new ArrayList<>();
            // Any type other than 1 takes the insertion branch, which reads isMainList.get(0), so
            // that list must be non-empty.
            if (type == 1) {
                item.add(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                for (int i = 0; i < res.length; i++) {
                    if (!item.contains(res[i])) {
                        item.add(res[i]);
                    }
                }
            } else {
                // The row's key is inserted at the index, in res, of the key of isMainList's first
                // contract. That is the last matching index, or 0 if there is no match. Example:
                // "A,M,C" with main key M and row key C gives jItem A, M, C; inserting C at 1
                // gives A, C, M, C, and removing duplicates gives A, C, M.
                List<String> jItem = new ArrayList<>();
                int j = 0;
                for (int i = 0; i < res.length; i++) {
                    if (res[i].equals(StringUtils.combineString(isMainList.get(0).getExchangeNo(), isMainList.get(0).getContractNo()))) {
                        j = i; //添加子合约的位置
                    }
                    if (!jItem.contains(res[i])) {
                        jItem.add(res[i]);
                    }
                }
                // j is an index into res but is applied to the de-duplicated jItem; the two agree
                // whenever res has no repeats before the match.
                jItem.add(j, StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                for (int i = 0; i < jItem.size(); i++) {
                    if (!item.contains(jItem.get(i))) {
                        item.add(jItem.get(i));
                    }
                }
            }
            keys = StringUtils.combineString(item, ",");
        }
        return keys;
    }

    /**
     * Long-press menu for a recent-contract row, anchored like longItemOptional. Its group button
     * offers group editing when more than one group exists. Otherwise it shows add or remove,
     * depending on whether any group holds this contract.
     */
    public static void longItemRecent(Context context, int index, View itemView, ContractInfo contractInfo,
                                      View.OnClickListener onClickListener,
                                      MyChooseDeleteCall myChooseDeleteCall) {
        GuideHelper mGuideHelper = new GuideHelper((Activity) context);
        View mView = null;
        if (index == 0) {
            mView = mGuideHelper.inflate(R.layout.popup_recent_item_up);
        } else {
            mView = mGuideHelper.inflate(R.layout.popup_recent_item);
        }

        RadioButton groudUp = mView.findViewById(R.id.rb_add);
        // Group count decides the label: two or more groups give the edit label, and fewer fall
        // through to the membership check.
        List<OptionalGroupBean> listBean = AccessDbManager.create(OptionalGroupDao.class).getListBean();
        if (listBean != null && listBean.size() > 1) {
            groudUp.setText(context.getString(R.string.option_edit_group));
            Drawable mDrawable = context.getResources().getDrawable(R.mipmap.ic_group_update2);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            groudUp.setCompoundDrawables(null, mDrawable, null, null);
        } else {
            List<OptionalGroupBean> listBeans = AccessDbManager.create(OptionalGroupDao.class)
                    .selectBean(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            // An empty list means no group holds the contract, so the add icon and label are used.
            if (listBeans != null && listBeans.isEmpty()) {
                Drawable mDrawable = context.getResources().getDrawable(R.mipmap.icon_bottom_zx_disable);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                groudUp.setCompoundDrawables(null, mDrawable, null, null);
                groudUp.setText(context.getString(R.string.text_addmychoose));
            } else {
                Drawable mDrawable = context.getResources().getDrawable(R.mipmap.icon_bottom_zx_enable);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                groudUp.setCompoundDrawables(null, mDrawable, null, null);
                groudUp.setText(context.getString(R.string.marketviewutils_removetomychoose));
            }
        }


        // Deletion is left to the caller: the menu closes and onClickListener receives the tapped
        // view.
        mView.findViewById(R.id.rb_delete).setOnClickListener(v -> {
            mGuideHelper.dismiss();
            onClickListener.onClick(v);
        });
        mView.findViewById(R.id.rb_jinggao).setOnClickListener(v -> {
            mGuideHelper.dismiss();
            if (contractInfo.getExchangeNo().equals("ASX")) {
                ToastUtil.showShort(R.string.toast_asx_early_warning);
                return;
            }
            if (MarketUtils.isMainContract(contractInfo)) {
                ContractInfo mainContract = MarketUtils.getMainContractInfo(contractInfo);
                if (mainContract == null) {
                    ToastUtil.showShort(context.getString(R.string.text_warning_alert6));
                    return;
                }
                RemindUtils.showOrHide(context, mainContract, null);
                return;
            }
            RemindUtils.showOrHide(context, contractInfo, null);

        });
        groudUp.setOnClickListener(v -> {
            mGuideHelper.dismiss();
            // Once addGroupChoose calls back, my_option and a refresh-1 RecommendOptionEvent are
            // posted so the lists reload.
            WordUtils.addGroupChoose(context, contractInfo, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("my_option");
                    RecommendOptionEvent mRecommendOptionEvent = new RecommendOptionEvent();
                    mRecommendOptionEvent.refresh = 1;
                    EventBus.getDefault().post(mRecommendOptionEvent);
                }
            });
        });

        // Same placement rule as the watchlist menu: below the first row, above the others.
        if (index == 0) {

            GuideHelper.TipData data = new GuideHelper.TipData(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, itemView);
            data.setLocation(0, DensityUtil.dip2px(context, 10));
            mGuideHelper.addPage(true, data);
        } else {
            GuideHelper.TipData data = new GuideHelper.TipData(mView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, itemView);
            data.setLocation(0, -DensityUtil.dip2px(context, 10));
            mGuideHelper.addPage(true, data);
        }
        mGuideHelper.show(false);
        // The width is set after show(false), as in longItemOptional.
        LinearLayoutCompat ll_menu = mView.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams mLP = ll_menu.getLayoutParams();
        mLP.width = DensityUtil.getWindowWidth(context);
        ll_menu.setLayoutParams(mLP);

    }

    /**
     * 新首页 二次登录弹框提示
     *
     * @param context
     * @param message
     */
    public static void newLoginHint(Context context, String message, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel) {
        // Both buttons cancel the dialog, call their own listener and then post the string
        // "option"; both listeners must be non-null.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_new_hint);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        if (message != null) {
            tvMessage.setText(message);
        }
        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(v -> {
            dialog.cancel();
            listenerConfirm.onClick(v);
            EventBus.getDefault().post("option");
        });
        tvCancel.setOnClickListener(v -> {
            dialog.cancel();
            listenerCancel.onClick(v);
            EventBus.getDefault().post("option");
        });
        dialog.setCancelable(true).show();
        dialog.setBackgroundTransparent();
    }


    /**
     * 新首页 二次登录弹框提示 去登录
     *
     * @param context
     * @param message
     */
    public static void newHint(Context context, String message, View.OnClickListener listenerConfirm) {
        // Same layout as newLoginHint, but cancel only closes the dialog, with no listener call
        // and no event.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_new_hint);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        if (message != null) {
            tvMessage.setText(message);
        }
        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(v -> {
            dialog.cancel();
            listenerConfirm.onClick(v);
        });

        tvCancel.setOnClickListener(v -> {
            dialog.cancel();
        });
        dialog.setCancelable(true).show();
        dialog.setBackgroundTransparent();
    }

    /**
     * No-listener form; both handlers check for null before calling the listener.
     */
    public static void delayAnniversary(Context context) {
        delayAnniversary(context,null);
    }
    /**
     * 周年庆
     * @param context
     * @param listener
     */
    public static void delayAnniversary(Context context,View.OnClickListener listener) {
        // Shows an image advert whose image URL and click target come from SysDictDao
        // descriptions. With no stored image URL the image is left unset, but the dialog is still
        // shown.
        BaseDialog dialog = new BaseDialog(context);
        View view = dialog.setView(R.layout.dialog_anniversary);
        CheckBox cbCheck = view.findViewById(R.id.cb_check);
        ImageView ivDismiss = view.findViewById(R.id.iv_dismiss);
        SimpleDraweeView sdvView = view.findViewById(R.id.sdv_view);
        // The image URL is only parsed when it is non-empty.
        String imageUrl = AccessDbManager.create(SysDictDao.class).getDescriptionByType("advertise_note_view_image_url");
        if(!TextUtils.isEmpty(imageUrl)){
            Uri uri = Uri.parse(imageUrl);
            sdvView.setImageURI(uri);
        }

        // Tapping the image stores is_anniversary when the box is ticked, opens the click URL in
        // WebViewActivity, and calls listener with null. The close icon passes ivDismiss instead,
        // which lets a listener tell the two exits apart.
        sdvView.setOnClickListener(v -> {
            if (cbCheck.isChecked()) {
                SharePrefUtil.put(context, "is_anniversary", true);
            }
            String clickUrl = AccessDbManager.create(SysDictDao.class).getDescriptionByType("advertise_note_view_click_url");

            ARouter.getInstance().build("/common/WebViewActivity")
                    .withString("url", clickUrl)
                    .withString("WebActivityTitle", context.getString(R.string.app_article_details))
                    .navigation();
            if(listener!=null)
                listener.onClick(null);
            dialog.dismiss();
        });
        ivDismiss.setOnClickListener(v -> {
            if (cbCheck.isChecked()) {
                SharePrefUtil.put(context, "is_anniversary", true);
            }
            if(listener!=null)
                listener.onClick(ivDismiss);
            dialog.dismiss();
        });
        dialog.setCancelable(false).show();
        dialog.setBackgroundTransparent();
        // The display time is stored on every show, like is_delay_time in delayQuote.
        SharePrefUtil.put(context, "is_anniversary_time", System.currentTimeMillis());
    }

    /**
     * 输入文本回调接口
     */
    public interface OnClickListener {
        /**
         * Receives entered text: the trimmed nickname from updateNickname, or the trimmed group
         * name from updateGroupName.
         */
        void onClick(String name);
    }

    /**
     * 关联账号
     */
    public interface OnClickListenerAssociated {
        /**
         * Receives the loginAccountType code (0 to 4) from associatedAccount and both checkbox
         * states at the moment of confirm.
         */
        void onClick(int loginAccountType, boolean cbFutres, boolean cbStock);
    }


    /**
     * Callback type taken by longItemOptional and longItemRecent.
     */
    public interface MyChooseDeleteCall {
        void onDelete();

        String tag();

    }
}
