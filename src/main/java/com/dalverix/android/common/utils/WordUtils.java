/*
 * Static helpers that decide whether quote-delay and data-subscription banners, a delay marker on
 * contract names, and contract codes are shown, based on PermissionUtils results, the AccessConfig
 * switch and stored preference flags. They also add contracts to or remove them from watchlist
 * groups. The public isSubscribeStock and isSubscribe overloads reduce their input to a contract,
 * a position and two exchange flags, then hand off to the private seven-argument getSubscribe,
 * which fills the banner's child views and wires its link, login and close clicks. The close
 * clicks store the "subscribe" and "subscribe_hs" flags that getSubscribe reads on later calls, so
 * a dismissal outlasts the current screen. The addGroupChoose overloads change group data through
 * the DAO layer and ViewDialog, then post "my_option" on EventBus.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.view.AccessLinkTextView;
import com.dalverix.android.common.view.RoundBackgroundColorSpan;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Declares only static methods and no fields; shared state is read from Global, AccessConfig, the
 * DAOs and stored preferences.
 */
public class WordUtils {

    /**
     * Appends exactly one label to tradeTypeList: a localized string resource for each recognized
     * broker name, or the raw brokerName when none matches. Matching is exact and case-sensitive,
     * and brokerName must be non-null because equals is called on it.
     */
    public static void addTradeTypeList(Context context, List<String> tradeTypeList, String brokerName) {
        // The live and simulated names for one region map to the same label, here and in the next
        // branch.
        if (brokerName.equals("实盘-香港") || brokerName.equals("模拟-香港")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_live_hk));
        } else if (brokerName.equals("实盘-上海") || brokerName.equals("模拟-上海")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_live_sh));
        } else if (brokerName.equals("实盘-北京")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_live_bj));
        } else if (brokerName.equals("实盘-新加坡")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_live_sg));
        } else if (brokerName.equals("模拟")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_demoaccount));
        } else if (brokerName.equals("香港UAT")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_hkUAT));
        } else if (brokerName.equals("期货回归测试")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_features_regression_demo));
        } else if (brokerName.equals("期货1.0分账户")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_featuresversion));
        } else if (brokerName.equals("内部测试")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_inner_demo));
        } else if (brokerName.equals("股票回归测试")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_stock_regression_demo));
        } else if (brokerName.equals("测试前置2.0")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_pre_demo));
        } else if (brokerName.equals("一账户内部测试")) {
            tradeTypeList.add(context.getString(R.string.tab2fragment_loginpage_unified_inner_demo));
        } else {
            // An unknown name passes through unchanged, so every call still adds one entry.
            tradeTypeList.add(brokerName);
        }
    }

    /**
     * 判断是否有港股、陆股通权限
     *
     * @param context
     * @param view
     */
    public static void isSubscribeStock(Context context, View view, String... exchangeNos) {
        // A null banner makes the call a silent no-op.
        if (view == null) {
            return;
        }
        // If every listed exchange is permitted the banner is hidden; otherwise it is filled with
        // only the delay row allowed and both exchange flags false.
        if (checkPermission(exchangeNos)) {
            view.setVisibility(View.GONE);
        } else {
            getSubscribe(context, view, false, false, true);
        }
    }

    /**
     * Returns false at the first exchange that lacks permission and true otherwise, so an empty
     * argument list returns true. Example: for ("A", "B") where only B lacks permission, A passes,
     * B fails, and the result is false. Every check uses the false mode of
     * PermissionUtils.havePermission.
     */
    public static boolean checkPermission(String... exchangeNos){
        List<String> exchangeList = Arrays.asList(exchangeNos);
        // havePermission is never reassigned, so the early return below always yields false.
        boolean havePermission = false;
        for (int i = 0; i < exchangeList.size(); i++) {
            if (!PermissionUtils.havePermission(exchangeList.get(i), false)) {
                return havePermission;
            }
        }
        return true;
    }

    /**
     * 判断是否有港股、陆股通权限
     *
     * @param context
     * @param exChangeNo
     * @param view
     */
    public static void isSubscribeStock(Context context, String exChangeNo, View view) {
        // Delegates with isOldNewSystem fixed to false.
        isSubscribe(context, exChangeNo, false, view);
    }

    /**
     * 判断是否有港股、陆股通权限
     *
     * @param context
     * @param exChangeNo
     */
    public static void isSubscribe(Context context, String exChangeNo, boolean isOldNewSystem, View view) {
        if (view == null) {
            return;
        }
        // With permission the banner is hidden; without it, the flags passed on depend on the
        // config switch.
        if (PermissionUtils.havePermission(exChangeNo, isOldNewSystem)) {
            view.setVisibility(View.GONE);
        } else {
            // With hsStockNotUseDelayMarket on, XSSC and XSEC each get their own exchange flag and
            // no delay row. Any other exchange, and every exchange when the switch is off, gets
            // only the delay row.
            if (AccessConfig.hsStockNotUseDelayMarket) {
                if ("XSSC".equals(exChangeNo)) {
                    getSubscribe(context, view, true, false, false);
                } else if ("XSEC".equals(exChangeNo)) {
                    getSubscribe(context, view, false, true, false);
                } else {
                    getSubscribe(context, view, false, false, true);
                }
            } else {
                getSubscribe(context, view, false, false, true);
            }
        }
    }

    /**
     * 判断是否是延时行情
     *
     * @param exChangeNo
     */
    public static void isDelay(String exChangeNo, View view) {
        isDelay(exChangeNo, false, view);
    }

    /**
     * The view must be non-null, because it is dereferenced in both branches. The call only
     * toggles visibility and does not fill the banner.
     */
    public static void isDelay(String exChangeNo, boolean isOldNewSystem, View view) {
        if (PermissionUtils.havePermission(exChangeNo, isOldNewSystem)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否有港股、陆股通权限
     *
     * @param context
     * @param detailsContractInfo
     * @param view
     */
    public static void isSubscribe(Context context, List<ContractInfo> detailsContractInfo, View view, TextView isRealName) {
        // Scans the list to choose the contract to describe, a position that has permission, and
        // the two exchange flags, then passes them to the seven-argument isSubscribe. A null list
        // or view returns with no change. An empty list leaves contractInfo null, which later
        // turns the delay row off.
        if (detailsContractInfo == null || view == null) {
            return;
        }
        ContractInfo contractInfo = null;
        //第一个有权限且非港股通、陆股通的合约位置
        int hasSubscribePosition = -1;
        //第一个有权限的合约位置，没有则为-1
        int hasSubscribePosition2 = -1;
        //取出第一个无权限（需要数据订阅）的合约
        if (AccessConfig.hsStockNotUseDelayMarket) {
            // With the switch on, XSSC and XSEC contracts are skipped in both scans, so only other
            // exchanges decide contractInfo and hasSubscribePosition.
            for (int i = 0; i < detailsContractInfo.size(); i++) {
                String exchangeNo = detailsContractInfo.get(i).getExchangeNo();
                if (!PermissionUtils.havePermission(detailsContractInfo.get(i)) && !"XSSC".equals(exchangeNo) && !"XSEC".equals(exchangeNo)) {
                    contractInfo = detailsContractInfo.get(i);
                    break;
                }
            }

            for (int i = 0; i < detailsContractInfo.size(); i++) {
                String exchangeNo = detailsContractInfo.get(i).getExchangeNo();
                if (PermissionUtils.havePermission(detailsContractInfo.get(i)) && !"XSSC".equals(exchangeNo) && !"XSEC".equals(exchangeNo)) {
                    hasSubscribePosition = i;
                    break;
                }
            }
        } else {
            // With the switch off, all contracts count, and the permitted position goes to
            // hasSubscribePosition2 instead.
            for (int i = 0; i < detailsContractInfo.size(); i++) {
                if (!PermissionUtils.havePermission(detailsContractInfo.get(i))) {
                    contractInfo = detailsContractInfo.get(i);
                    break;
                }
            }

            for (int i = 0; i < detailsContractInfo.size(); i++) {
                if (PermissionUtils.havePermission(detailsContractInfo.get(i))) {
                    hasSubscribePosition2 = i;
                    break;
                }
            }
        }
        // The flags are set only when the switch is on. With it off both stay false, so this path
        // never shows the exchange row.
        boolean hsStock = false, sgStock = false;
        if (AccessConfig.hsStockNotUseDelayMarket) {
            for (int i = 0; i < detailsContractInfo.size(); i++) {
                String exchangeNo = detailsContractInfo.get(i).getExchangeNo();
                if ("XSSC".equals(exchangeNo)) {
                    hsStock = true;
                }
                if ("XSEC".equals(exchangeNo)) {
                    sgStock = true;
                }
            }
        }
        // Each switch value fills only one of the two positions, so this picks the one that ran.
        // Example: switch off with the first permitted contract at index 2 gives 2, and no
        // permitted contract gives -1.
        isSubscribe(context, contractInfo, view, hasSubscribePosition2 != -1 ? hasSubscribePosition2 : hasSubscribePosition, hsStock, sgStock, true);
    }


    /**
     * 判断是否有港股、陆股通权限
     *
     * @param context
     * @param contractInfo
     * @param view
     */
    public static void isSubscribe(Context context, ContractInfo contractInfo, View view) {
        // Single-contract form: no permitted position, no exchange flags, and the delay row
        // allowed.
        isSubscribe(context, contractInfo, view, -1, false, false, true);
    }

    /**
     * 判断是否有港股、陆股通权限
     *
     * @param context
     * @param contractInfo
     * @param view
     */
    public static void isSubscribe(Context context, ContractInfo contractInfo, View view, int hasSubscribePosition, boolean hsStock, boolean sgStock, boolean showDelay) {
        if (view == null) {
            return;
        }
        // A null contract forces showDelay to false, so on this path the delay row cannot appear
        // without a contract.
        getSubscribe(context, view, contractInfo, hasSubscribePosition, hsStock, sgStock, contractInfo == null ? false : showDelay);
    }


    private static void getSubscribe(Context context, View view, boolean hsStock, boolean sgStock, boolean showDelay) {
        // Form without a contract. showDelay is passed through as given, so the delay row can
        // appear here, using the generic delayed text.
        getSubscribe(context, view, null, -1, hsStock, sgStock, showDelay);
    }


    /**
     * The view must contain every child id looked up below. If both dismissal flags are stored,
     * only the container is hidden. Otherwise the container is shown, the delay row text gets a
     * clickable real-time link, the exchange row text gets a highlighted login word, each row's
     * visibility is set, and close buttons are wired to store their flags.
     */
    private static void getSubscribe(Context context, View view, ContractInfo contractInfo, int hasSubscribePosition, boolean hsStock, boolean sgStock, boolean showDelay) {
        // Both flags default to false when nothing is stored, so before any dismissal the rows
        // appear wherever the conditions below allow.
        boolean flagSubscribe = (boolean) SharePrefUtil.get(context, "subscribe", false);
        boolean flagHsSubscribe = (boolean) SharePrefUtil.get(context, "subscribe_hs", false);
        if (flagSubscribe && flagHsSubscribe) {
            // Visibility changes only between VISIBLE and GONE. A banner that is INVISIBLE is left
            // as it is by both branches.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
            View v_subscribe_yan_gap = view.findViewById(R.id.v_subscribe_yan_gap);
            View v_subscribe_hs_gap = view.findViewById(R.id.v_subscribe_hs_gap);
            LinearLayout ll_subscribe_yan = view.findViewById(R.id.ll_subscribe_yan);
            LinearLayout ll_subscribe_hs = view.findViewById(R.id.ll_subscribe_hs);
            ImageView iv_close = view.findViewById(R.id.iv_close);
            ImageView iv_close_hs = view.findViewById(R.id.iv_close_hs);
            AccessLinkTextView layoutSubscribeText = view.findViewById(R.id.layout_subscribe_text);
            // Color, size and gravity are reset on each call, whatever the view held before.
            layoutSubscribeText.setTextColor(GlobalBaseApp.getInstance().getResources().getColor(R.color.colorGray_333333));
            layoutSubscribeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            layoutSubscribeText.setGravity(Gravity.LEFT);
            List<String> listDownColumn = new ArrayList<>();
            // The second delayed string is used only when a permitted position exists and a
            // contract is given. In every other case the generic string is used.
            if (hasSubscribePosition != -1 && contractInfo != null) {
                listDownColumn.add(GlobalBaseApp.getInstance().getString(R.string.quotes_delayed2));
            } else {
                listDownColumn.add(GlobalBaseApp.getInstance().getString(R.string.quotes_delayed));
            }
            // The list holds the text segments given to buildSingleAgreement: the delayed message,
            // then a period.
            listDownColumn.add(".");
            // The real-time string is the link text; clicking it opens the subscription web page.
            layoutSubscribeText.setFormat("", GlobalBaseApp.getInstance().getString(R.string.quotes_real_time))
                    .setLinkClickTextColor(R.color.new_text_optional)
                    .setOnLinkClickListener(new AccessLinkTextView.OnLinkClickListener() {
                        @Override
                        public void onLinkClick(AccessLinkTextView protocolTextView, int index) {
                            // The base URL is the system dictionary entry market_subscribe_addr of
                            // type COMMON. If it is absent the click does nothing.
                            String url = AccessDbManager.create(SysDictDao.class).getDescriptionByType("market_subscribe_addr", "COMMON");
                            if (url == null) {
                                return;
                            }
                            StringBuilder L5Url = new StringBuilder(url);
                            String userUrl = "";
                            // Futures login adds f-prefixed client, encrypted password and
                            // simulate parameters. Example: a logged-in simulated futures account
                            // gives ?fClientNo=<account>&fPassword=<encrypted>&fIsSimulate=1.
                            if (Global.isLogin) {
                                String isMoni = "0";
                                if (Global.isMoniAccount) {
                                    isMoni = "1";
                                }
                                userUrl = "?fClientNo=" + Global.userAccount
                                        + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd)
                                        + "&fIsSimulate=" + isMoni;
                            }
                            // Stock login adds s-prefixed parameters the same way, with its own
                            // simulate flag.
                            if (Global.isStockLogin) {
                                String isMoni = "0";
                                if (Global.isMoniAccount_stock) {
                                    isMoni = "1";
                                }

                                // The stock block starts the query with '?' if no futures
                                // parameters came first, and otherwise joins with '&'.
                                if (CommonUtils.isEmpty(userUrl)) {
                                    userUrl = "?sClientNo=" + Global.stockUserAccount
                                            + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                                            + "&sIsSimulate=" + isMoni;
                                } else {
                                    userUrl = userUrl + "&sClientNo=" + Global.stockUserAccount
                                            + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                                            + "&sIsSimulate=" + isMoni;
                                }
                            }
                            // Unified login replaces userUrl with the futures pair only when both
                            // futures account and password are non-empty. It then adds the stock
                            // pair under the same condition, joining with '?' or '&' as before.
                            // Both simulate values are fixed to 0.
                            if (Global.isUnifiedLogin) {
                                if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                                    userUrl = "?fClientNo=" + Global.userAccount
                                            + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd)
                                            + "&fIsSimulate=" + "0";
                                }
                                if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                                    if (CommonUtils.isEmpty(userUrl)) {
                                        userUrl = "?sClientNo=" + Global.stockUserAccount
                                                + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                                                + "&sIsSimulate=" + "0";
                                    } else {
                                        userUrl = userUrl + "&sClientNo=" + Global.stockUserAccount
                                                + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                                                + "&sIsSimulate=" + "0";
                                    }
                                }
                            }
                            // With no login of any kind, userUrl stays empty and the bare base URL
                            // is opened.
                            L5Url.append(userUrl);
                            // Routed through ARouter to the common web view, with showbottomlayout
                            // set to "1".
                            ARouter.getInstance().build("/common/MyWebViewActivity")
                                    .withString("url", L5Url.toString())
                                    .withString("showbottomlayout", "1")
                                    .navigation();
                        }
                    })
                    .buildSingleAgreement(listDownColumn);
            AccessLinkTextView layoutSubscribeTextHs = view.findViewById(R.id.layout_subscribe_text_hs);
            layoutSubscribeTextHs.setTextColor(GlobalBaseApp.getInstance().getResources().getColor(R.color.colorGray_333333));
            layoutSubscribeTextHs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            layoutSubscribeTextHs.setGravity(Gravity.LEFT);
            // Logged-in users (stock or unified) get contact text ending with the service phone.
            // Everyone else gets a login prompt. The variant chosen depends on the XSSC and XSEC
            // flags.
            String noAccessText = "";
            if (Global.isStockLogin || Global.isUnifiedLogin) {
                noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_no_data_access_contact) + Global.gCustomServicePhone;
                // When logged in, a flag counts only if its exchange also lacks permission. If
                // both flags are set but only XSEC lacks permission, the third branch picks the
                // XSEC-only text.
                if (hsStock && !PermissionUtils.havePermission("XSSC", false) && sgStock && !PermissionUtils.havePermission("XSEC", false)) {
                    noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_hgt_sgt_no_data_access_contact) + Global.gCustomServicePhone;
                } else if (hsStock && !PermissionUtils.havePermission("XSSC", false)) {
                    noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_hgt_no_data_access_contact) + Global.gCustomServicePhone;
                } else if (sgStock && !PermissionUtils.havePermission("XSEC", false)) {
                    noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_sgt_no_data_access_contact) + Global.gCustomServicePhone;
                }
            } else {
                // When not logged in, the variant depends on the flags alone, with no permission
                // check.
                noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_no_data_access_login);
                if (hsStock && sgStock) {
                    noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_hgt_sgt_no_data_access_login);
                } else if (hsStock) {
                    noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_hgt_no_data_access_login);
                } else if (sgStock) {
                    noAccessText = GlobalBaseApp.getInstance().getString(R.string.currently_sgt_no_data_access_login);
                }
            }
            // The first match of the login word, tried first in Chinese and then as lowercase
            // English, is colored blue. Example: for "Please login first" the span covers indices
            // 7 to 12. The search is case-sensitive, so "Login" would not match.
            String loginWord = "登录";
            int loginWordStart = noAccessText.indexOf(loginWord);
            if (loginWordStart == -1) {
                loginWord = "login";
                loginWordStart = noAccessText.indexOf(loginWord);
            }
            // With no login word, as in the contact texts, the text is set plain.
            if (loginWordStart == -1) {
                layoutSubscribeTextHs.setText(noAccessText);
            } else {
                SpannableStringBuilder builder1 = new SpannableStringBuilder(noAccessText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3599FF"));
                builder1.setSpan(colorSpan, loginWordStart, loginWordStart + loginWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                layoutSubscribeTextHs.setText(builder1);
            }
            // The tap opens trader login only when neither stock nor unified login is active; in
            // every other case it does nothing.
            layoutSubscribeTextHs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(Global.isStockLogin || Global.isUnifiedLogin)) {
                        //登录
                        ARouter.getInstance().build("/shell/TraderLoginActivity")
                                .withString("from", "twoStock")
                                .withInt("showType", 1)
                                .withInt("loginType", 0).navigation();
                    }
                }
            });
            // The delay row appears only if it is allowed and has not been dismissed.
            if (showDelay && !flagSubscribe) {
                v_subscribe_yan_gap.setVisibility(View.VISIBLE);
                ll_subscribe_yan.setVisibility(View.VISIBLE);
            } else {
                v_subscribe_yan_gap.setVisibility(View.GONE);
                ll_subscribe_yan.setVisibility(View.GONE);
            }
            // && binds tighter than ||, so this reads as (XSSC flag and no XSSC permission) or
            // (XSEC flag and no XSEC permission). Even then, a stored dismissal keeps the row
            // hidden.
            if (hsStock && !PermissionUtils.havePermission("XSSC", false) || sgStock && !PermissionUtils.havePermission("XSEC", false)) {
                if (!flagHsSubscribe) {
                    v_subscribe_hs_gap.setVisibility(View.VISIBLE);
                    ll_subscribe_hs.setVisibility(View.VISIBLE);
                } else {
                    v_subscribe_hs_gap.setVisibility(View.GONE);
                    ll_subscribe_hs.setVisibility(View.GONE);
                }
            } else {
                v_subscribe_hs_gap.setVisibility(View.GONE);
                ll_subscribe_hs.setVisibility(View.GONE);
            }
            // Closing a row hides it and its gap and stores its flag. Once both flags are stored,
            // the next getSubscribe call hides the whole banner.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v_subscribe_yan_gap.setVisibility(View.GONE);
                    ll_subscribe_yan.setVisibility(View.GONE);
                    SharePrefUtil.put(context, "subscribe", true);
                }
            });

            iv_close_hs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v_subscribe_hs_gap.setVisibility(View.GONE);
                    ll_subscribe_hs.setVisibility(View.GONE);
                    SharePrefUtil.put(context, "subscribe_hs", true);
                }
            });
        }

    }

    /**
     * @param context
     * @param tvIsSubscribe
     * @param detailsContractInfo 合约名称
     */
    public static void getContractName(Context context, TextView tvIsSubscribe, ContractInfo detailsContractInfo) {
        // Sets the contract's name with no permission check; detailsContractInfo must be non-null.
        tvIsSubscribe.setText(detailsContractInfo.getContractName());
    }

    /**
     * @param context
     * @param exchangeNo
     * @param tvIsSubscribe
     * @param name          合约名称
     */
    public static void getContractName(Context context, String exchangeNo, boolean isOldNewSystem, TabLayout.Tab tvIsSubscribe, String name) {
        // With permission, the tab shows the plain name. Without it, a space and the delay marker
        // string are appended, and only the last character is styled.
        if (PermissionUtils.havePermission(exchangeNo, isOldNewSystem)) {
            tvIsSubscribe.setText(name);
        } else {
            String distinguish = " " + context.getString(R.string.quotes_d);  // D：延时
            String txt = name + distinguish;
            // 富文本展示
            SpannableString spannableString = new SpannableString(txt);
            // Both spans cover only the final character, from length minus one to length. Example:
            // name "CL" plus a one-letter marker gives a four-character text, so index 3 alone is
            // scaled to 80% and drawn with RoundBackgroundColorSpan in the two given colors.
            spannableString.setSpan(new RelativeSizeSpan(0.8f), txt.length() - 1, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RoundBackgroundColorSpan(context,
                            Color.parseColor("#FDCFAC"), Color.parseColor("#FF5919")),
                    txt.length() - 1, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvIsSubscribe.setText(spannableString);
        }
    }

    /**
     * @param context
     * @param exchangeNo
     * @param tvIsSubscribe
     * @param name          合约名称
     * @param tvQuotes_d
     */
    public static void getContractName(Context context, String exchangeNo, boolean isOldNewSystem, TextView tvIsSubscribe, String name, View tvQuotes_d) {
        tvIsSubscribe.setText(name);
        // The marker view is hidden with permission and shown without it.
        tvQuotes_d.setVisibility(PermissionUtils.havePermission(exchangeNo, isOldNewSystem) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param context
     * @param tvIsSubscribe
     * @param name          合约名称
     * @param tvQuotes_d
     */
    public static void getContractName(Context context, String exchangeNo, boolean isOldNewSystem, TextView tvIsSubscribe, String name, View tvQuotes_d, String...exchangeNos) {
        tvIsSubscribe.setText(name);
        // The marker follows checkPermission over the varargs list. It is hidden when every listed
        // exchange is permitted, which includes an empty list.
        tvQuotes_d.setVisibility(checkPermission(exchangeNos) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param context
     * @param detailsContractInfo
     * @param contractCode        商品编号
     */
    public static void getContractCode(Context context, TextView contractCode, ContractInfo detailsContractInfo) {
        // The code view is hidden for a contract with permission. When the switch is on, it is
        // also hidden for XSEC and XSSC contracts that lack permission; any other contract without
        // permission shows it.
        if (PermissionUtils.havePermission(detailsContractInfo)) {
            contractCode.setVisibility(View.GONE);
        } else {
            if (AccessConfig.hsStockNotUseDelayMarket) {
                if ("XSEC".equals(detailsContractInfo.getExchangeNo()) || "XSSC".equals(detailsContractInfo.getExchangeNo())) {
                    contractCode.setVisibility(View.GONE);
                } else {
                    contractCode.setVisibility(View.VISIBLE);
                }
            } else {
                contractCode.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean delayFlag(String exchangeNo) {
        // True when the exchange lacks permission in the false mode.
        return !PermissionUtils.havePermission(exchangeNo, false);
    }

    //判断当前是否有app token
    public static boolean isAppToken(Context context) {
        String token = PreferenceManager.getInstance().getCurrentToken();
        // A null or empty token counts as having no token.
        return !TextUtils.isEmpty(token);
    }

    //是否登录的适配
    public static boolean isAppLogin(Context context) {
        // Without a token, the app login screen opens for result with request code 100 and the
        // method returns false. The cast requires context to be an Activity.
        if (!isAppToken(context)) {
            ARouter.getInstance().build("/me/AppLoginActivity")
                    .withBoolean("isLogin", true)
                    .navigation((Activity) context, 100);
            return false;
        } else {
            return true;
        }
    }

    public static String ziXuanEn(String ziXuan) {
        // Only the exact Chinese watchlist label becomes "Watchlist". Any other value, including
        // null, is returned unchanged.
        if ("自选".equals(ziXuan)) {
            return "Watchlist";
        }
        return ziXuan;
    }


    public static void setSubscribe(Context context, View subscribeBtn) {

    }

    /*
     * 加入自选
     * */
    public static void addGroupChoose(Context context, List<ContractInfo> contractInfoList, View.OnClickListener onClickListener, String tags) {
        // Uses type 0.
        addGroupChoose(context, contractInfoList, 0, onClickListener, tags);
    }

    /**
     * The contracts are first recorded through ChooseUtils, then the group editor dialog opens
     * with their exchange-plus-contract keys. The token and no-token paths run the same steps. An
     * empty list returns after the ChooseUtils call, so no dialog opens.
     */
    public static void addGroupChoose(Context context, List<ContractInfo> contractInfoList, int type, View.OnClickListener onClickListener, String tags) {
        ChooseUtils.addChoosea(contractInfoList, tags);
        if (isAppToken(context)) {
            List<String> contractinfos = new ArrayList();
            for (int i = 0; i < contractInfoList.size(); i++) {
                // Each key is StringUtils.combineString of exchange number and contract number,
                // the same key format used by the DAO lookups below.
                contractinfos.add(StringUtils.combineString(contractInfoList.get(i).getExchangeNo(), contractInfoList.get(i).getContractNo()));
            }
            if (contractinfos.isEmpty()) {
                return;
            }
            // Clicks in the dialog are forwarded to the caller's listener, which must be non-null.
            ViewDialog.editorGrou(context, contractinfos, type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });
        } else {

            List<String> contractinfos = new ArrayList();
            for (int i = 0; i < contractInfoList.size(); i++) {
                contractinfos.add(StringUtils.combineString(contractInfoList.get(i).getExchangeNo(), contractInfoList.get(i).getContractNo()));
            }
            if (contractinfos.isEmpty()) {
                return;
            }
            ViewDialog.editorGrou(context, contractinfos, type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                }
            });

        }
    }

    public static void addGroupChoose(Context context, ContractInfo contractInfo, View.OnClickListener onClickListener) {
        // Uses type 0.
        addGroupChoose(context, contractInfo, 0, onClickListener);
    }


    public static void addGroupChoose(Context context, ContractInfo contractInfo, int type, View.OnClickListener onClickListener) {
        // The contract is recorded through ChooseUtils before the token decides between editing
        // groups by dialog and changing the default group directly.
        ChooseUtils.addNewChoose(contractInfo);
        if (isAppToken(context)) {
            List<String> contractinfos = new ArrayList(Collections.singletonList(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())));
            if (contractinfos.isEmpty()) {
                return;
            }
            // selectList holds the groups that already contain this key; it decides between
            // removing and adding.
            List<OptionalGroupBean> selectList = AccessDbManager.create(OptionalGroupDao.class)
                    .selectBean(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            List<OptionalGroupBean> optionalGroupBeans = AccessDbManager.create(OptionalGroupDao.class).getListBean();
            if (optionalGroupBeans != null) {
                // With more than one group, the user picks in the editor dialog. With at most one,
                // group index 0 is changed directly: the key is removed if any group already holds
                // it and added otherwise, then the groups are saved and synced.
                if (optionalGroupBeans.size() > 1) {
                    ViewDialog.editorGrou(context, contractinfos, type, view -> onClickListener.onClick(view));
                } else {
                    if (selectList != null && selectList.size() > 0) {
                        ViewDialog.doDeleteOptionByKeys(contractinfos, optionalGroupBeans, 0, type);
                    } else {
                        ViewDialog.doAddOptionByKeys(contractinfos, optionalGroupBeans, 0);
                    }
                    // The groups are saved locally, then synced through OptionalHttpAll, before
                    // the listener is called and the event and toast follow.
                    AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(optionalGroupBeans);
                    SharePrefUtil.put(context, "is_recommend", true);
                    OptionalHttpAll.updateGroupCommodity(context, optionalGroupBeans);
                    // The listener receives a null View here, so callers must not rely on the
                    // argument.
                    onClickListener.onClick(null);
                    EventBus.getDefault().post("my_option");
                    ToastUtil.showShort(com.dalverix.android.common.R.string.app_option_operate_tips);
                }
            }
        } else {
            // Without a token, only the default group is changed, and no dialog or server sync
            // runs.
            List<OptionalGroupBean> selectList = AccessDbManager.create(OptionalGroupDao.class)
                    .selectBean(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            List<String> contractKeys = new ArrayList(Collections.singletonList(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())));
            if (contractKeys.isEmpty()) {
                return;
            }
            // A null selectList skips every change, including the event, callback and toast.
            if (selectList != null) {
                OptionalGroupBean optionalGroupBean = AccessDbManager.create(OptionalGroupDao.class).getDefaultBean();
                String contracts = optionalGroupBean.getContracts();
                // If exactly one group holds the key, it is removed from the default group's
                // comma-split list, which is rejoined with commas. Any matching merged VIP entry
                // is deleted.
                if (selectList.size() == 1) {
                    //当前合约有且只有自选分组里 那删除
                    optionalGroupBean.setContracts(StringUtils.combineString(StringUtils.removeItem(contracts.split(","),
                            StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())), ","));
                    if (OptionalHttpAll.judgeIsLocalVipDataHasContract(contractInfo)) {
                        OptionalHttpAll.deleteMergedVipData(contractInfo);
                    }
                } else {
                    // With zero or several holding groups, a contract already in local VIP data is
                    // deleted there and the group string is left as it is. Otherwise it is added
                    // to VIP data and to the group string.
                    if (OptionalHttpAll.judgeIsLocalVipDataHasContract(contractInfo)) {
                        OptionalHttpAll.deleteMergedVipData(contractInfo);
                    } else {
                        OptionalHttpAll.addMergedVipData(contractInfo);
                        //添加
                        if (TextUtils.isEmpty(contracts)) {
                            // An empty list becomes just the key, with no leading comma.
                            optionalGroupBean.setContracts(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                        } else {
                            // The key is appended with a comma, the string is split again,
                            // duplicates are removed and the parts are rejoined, so a key already
                            // present is stored only once.
                            String[] contracts_ = StringUtils.combineString(contracts, StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()), ",").split(",");
                            optionalGroupBean.setContracts(StringUtils.combineString(StringUtils.removeDuplicateItem(contracts_), ","));
                        }
                    }
                }
                // The default group is written by id, then the is_recommend flag is set,
                // "my_option" is posted, the listener gets a null View, and a toast is shown.
                AccessDbManager.create(OptionalGroupDao.class).updateById(optionalGroupBean);
                SharePrefUtil.put(context, "is_recommend", true);
                EventBus.getDefault().post("my_option");
                onClickListener.onClick(null);
                ToastUtil.showShort(com.dalverix.android.common.R.string.app_option_operate_tips);
            }
        }
    }
}
