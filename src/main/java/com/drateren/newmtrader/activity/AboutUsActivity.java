/*
 * Shows an About screen with a back arrow, a title, a version label, a hotline number, an official
 * website link and a privacy-policy tab. onCreate binds views first and then fills them, so
 * initView relies on bindView having set every field it writes to. The phone number and website
 * come from the local dictionary table through SysDictDao, keyed by type strings, and are read
 * again when a tab is confirmed. Phone and website taps each open a confirmation dialog before
 * dialing or opening the in-app web view. The policy tab jumps straight through an internal schema
 * link.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.drateren.newmtrader.R;

/**
 * @Description 关于我们
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/AboutUsActivity")
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvVersion;
    private View policyTab;
    private TextView tvPhoneNum;

    /**
     * Used whenever the dictionary entry for "official_website" is empty, both for the label shown
     * in initView and for the page opened on confirm.
     */
    private static final String OFFICIAL_WEBSITE_URL = "https://www.trader-site.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView writes into views that bindView looks up, and calling it first
        // would leave those fields null.
        bindView();
        initView();
    }

    private void initView(){
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.about));
        // The version label is the about_code string followed directly by Global.VERSION_NAME,
        // with no separator added here.
        StringBuilder stringBuilder = new StringBuilder(getResources().getString(R.string.about_code));
        stringBuilder.append(Global.VERSION_NAME);
        tvVersion.setText(stringBuilder);
        tvPhoneNum.setText(getPhoneNum());
        String officialWebsiteUrl = getOfficialWebsiteUrl();
        String toOfficialWebsiteUrl = CommonUtils.isEmpty(officialWebsiteUrl) ? OFFICIAL_WEBSITE_URL : officialWebsiteUrl;
        mActivityAboutUsLinktabWebSite.setText(toOfficialWebsiteUrl);
    }

    // 获取电话号码
    private String getPhoneNum() {
        // A dao is created on each call, and the description stored for the hotline type is
        // returned; whatever comes back is used unchanged by both the label and the dial intent.
        SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
        return sysDictDao.getDescriptionByType("yewu_hotline_number");
    }

    // 获取官网
    private String getOfficialWebsiteUrl() {
        SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
        return sysDictDao.getDescriptionByType("official_website");
    }

    /**
     * Left empty; the clickable views get lambda listeners in bindView that call onViewClicked
     * instead.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about_us;
    }

    private void bindView() {
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        tvVersion = (TextView) findViewById(R.id.activity_about_us_version);
        policyTab = (View) findViewById(R.id.activity_about_us_policytab);

        // The back arrow and policy tab are looked up a second time into the View fields that get
        // click listeners. Each listener forwards the tapped view to onViewClicked, which switches
        // on its id.
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mActivityAboutUsPhonetab = findViewById(R.id.activity_about_us_phonetab);
        mActivityAboutUsLinktab = findViewById(R.id.activity_about_us_linktab);
        mActivityAboutUsPolicytab = findViewById(R.id.activity_about_us_policytab);
        mActivityAboutUsLinktabWebSite = findViewById(R.id.activity_about_us_linktab_website);
        mIvActionbarLeft.setOnClickListener( view -> onViewClicked(view) );
        mActivityAboutUsPhonetab.setOnClickListener( view -> onViewClicked(view) );
        mActivityAboutUsLinktab.setOnClickListener( view -> onViewClicked(view) );
        mActivityAboutUsPolicytab.setOnClickListener( view -> onViewClicked(view) );
    }

    private View mIvActionbarLeft;
    private View mActivityAboutUsPhonetab;
    private View mActivityAboutUsLinktab;
    private View mActivityAboutUsPolicytab;
    private TextView mActivityAboutUsLinktabWebSite;

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.activity_about_us_phonetab:
                //电话
                AccessDialog.getInstance().build(this).message(getResources().getString(R.string.app_aboutus_phonecall_dialog_tips)).setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        //跳转至拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhoneNum()));
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.activity_about_us_linktab:
                //官网
                AccessDialog.getInstance().build(this).message(getResources().getString(R.string.app_aboutus_openlink_dialog_tips)).setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // Resolved again on confirm with the same empty-value fallback as
                        // initView, so the page opened follows the current dictionary value.
                        String officialWebsiteUrl = getOfficialWebsiteUrl();
                        String toOfficialWebsiteUrl = CommonUtils.isEmpty(officialWebsiteUrl) ? OFFICIAL_WEBSITE_URL : officialWebsiteUrl;
                        Intent intent = new Intent(AboutUsActivity.this, MyWebViewActivity.class);
                        intent.putExtra("url", toOfficialWebsiteUrl);
                        // The "from" extra tags the web view launch with the screen it came from.
                        intent.putExtra("from", "aboutus");
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.activity_about_us_policytab:
                //跳转到隐私协议
                AccessJumper.innerJumpBySchema(this, "zdgj://commonWeb?url=" + Global.PRIVACY_POLICY_URL);
                break;
        }
    }
}
