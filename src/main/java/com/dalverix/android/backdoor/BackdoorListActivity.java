/*
 * Debug menu screen with four sections: a network gateway switch, an entry to the market log
 * pages, an entry to the crash log list, and an error code lookup. onCreate looks up the views,
 * then wires each section. The switch starts from AccessConfig.cancelGateway, inverted. A change
 * opens a dialog saying a restart is needed. Confirming stores the choice in the "gate_preference"
 * preference and restarts the app after a short delay. Cancelling puts the switch back.
 */
package com.dalverix.android.backdoor;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.drateren.beans.ErrorCode;
import com.suke.widget.SwitchButton;

/**
 * 测试后门页面
 */
@Route(path = "/backdoor/BackdoorListActivity")
public class BackdoorListActivity extends BaseActivity {
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;

    private SwitchButton switchGate;
    private LinearLayout marketLogLayout;
    private LinearLayout crashLogLayout;
    private LinearLayout errorcodeLayout;
    private EditText editText;
    private EditText subEditText;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every init method below uses fields filled in by these two lookups, so they must run
        // first.
        bindView();
        viewBind();
        initTitle();
        initNetGate();
        initMarketLog();
        initCrashLog();
        initErrorCode();

    }

    /**
     * Reads a main code and an optional sub code, and shows the message ErrorCode resolves for
     * them as a short toast.
     */
    private void initErrorCode() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                String subt = subEditText.getText().toString();
                // Only the main code has to be non-empty. An empty sub code is passed through as
                // it is.
                if (StringUtils.isNotEmpty(text)) {
                    ToastUtil.showShort(ErrorCode.getErrorMsgByCode(BackdoorListActivity.this, text, subt));
                }
            }
        });
    }

    private void initCrashLog() {
        crashLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.navigateTo(CrashLogListActivity.class);
            }
        });
    }

    private void initTitle() {
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvActionbarTitle.setText("测试后门");
    }

    private void initMarketLog() {
        // Opens the seven-page log screen, BackdoorActivity.
        marketLogLayout.setOnClickListener(view -> {
            ActivityUtils.navigateTo(BackdoorActivity.class);
        });
    }

    private void initNetGate() {
        // Checked means the gateway is in use. For example, cancelGateway true shows the switch
        // off.
        switchGate.setChecked(!AccessConfig.cancelGateway);
        switchGate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The new state is not applied here. It waits for the user's answer in the dialog.
                AccessDialog.getInstance().build(BackdoorListActivity.this)
                        .message("需要重启应用，设置才能生效").setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                    @Override
                    public void onCancel() {
                        // Reverts to the current in-memory config value. Nothing has been stored
                        // yet, so the switch and the config agree again.
                        switchGate.setChecked(!AccessConfig.cancelGateway);

                    }
                }).setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // Stores the switch state but leaves AccessConfig unchanged, so the new
                        // setting only applies after the restart that follows.
                        SharePrefUtil.put(BackdoorListActivity.this, "gate_preference", isChecked);
                        // The job adds nothing beyond super.call. It serves only to run the
                        // restart callback after a 500 ms delay, so the stored preference is
                        // written first.
                        AccessJobManager.executeDelayedJob(new AccessSingleJob() {
                            @Override
                            public Object call() throws Exception {
                                return super.call();
                            }
                        }, o -> {
                            restartApp(BackdoorListActivity.this);
                        }, 500L);
                    }
                }).show();
            }
        });
    }

    /**
     * 实例化view控件
     */
    private void viewBind() {
        // These ids come from the layout returned by layoutId.
        switchGate = (SwitchButton) findViewById(R.id.activity_back_door_list_netgate_switch);
        marketLogLayout = (LinearLayout) findViewById(R.id.activity_back_door_list_log);
        crashLogLayout = (LinearLayout) findViewById(R.id.activity_back_door_list_crash);
        errorcodeLayout = (LinearLayout) findViewById(R.id.activity_back_door_list_error);
        editText = (EditText) findViewById(R.id.activity_back_door_list_errorcode_edit);
        subEditText = (EditText) findViewById(R.id.activity_back_door_list_errorcode_subedit);
        button = (Button) findViewById(R.id.activity_back_door_list_errorcode_btn);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_back_door_list;
    }

    /***
     * 通过id绑定View
     * */
    private void bindView() {

        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
    }
}
