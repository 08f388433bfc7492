/*
 * Lets the user send feedback made of a text of at most 240 characters, a contact field and any
 * number of local log files picked from a multi-choice list. onCreate binds views, builds the list
 * adapter, applies theme colors, attaches listeners and finally loads the log files into fileList,
 * the list the adapter displays. On confirm the inputs are checked, each checked log is zipped
 * into Global.LOGFILEPATH_ZIP, and the zips plus the text fields are sent in one multipart upload.
 * A loading dialog covers the request. Success deletes the zips and closes the screen, and failure
 * leaves it open for a retry.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.entity.BaseEntity;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.utils.CompressUtil;
import com.drateren.newmtrader.utils.ReadLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @description 投诉
 */

public class AdviceActivity extends BaseActivity{

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private EditText etContent;
    private TextView tvNumber;
    private EditText etPhone;
    private TextView tvLog;
    private ListView lvLog;
    private Button btnConfirm;
    private ArrayAdapter<File> adapter;
    /**
     * Backing list of the adapter; it is changed in place, so the adapter shows new rows after
     * notifyDataSetChanged.
     */
    private List<File> fileList = new ArrayList<>();
    private LoadingDialogUtils loadingDialogUtils;
    private RelativeLayout rlActionbar;
    private LinearLayout llAdvice;
    private RelativeLayout rlAdviceText;
    private FrameLayout flConfirm;
    private View adviceLine1;
    private View adviceLine2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindView();
        // initView must run before the file list is loaded at the end of onCreate, because it
        // creates the adapter that initFileList notifies.
        initView();
        setViewsColor();
        // viewListener runs after bindView, so its checkAll listener replaces the one bindView put
        // on the confirm button.
        viewListener();

        //读取日志文件并展示
        initFileList();
    }

    private void initView() {
        loadingDialogUtils = new LoadingDialogUtils(this);

        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.adviceactivity_title));
        //美版邮箱提示字体修改为14sp
        if (Global.appUseUSLanguage) {
            // Only when the US language is in use: the hint is wrapped in a span covering its full
            // length, with size 14 and the dip flag set so the size scales with screen density.
            SpannableString ss = new SpannableString(getString(R.string.adviceactivity_phone_hint));
            int size = 14;//sp
            AbsoluteSizeSpan assp = new AbsoluteSizeSpan(size, true);
            ss.setSpan(assp, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etPhone.setHint(ss);
        }

        // Multiple choice lets several logs be checked at once; upLog later reads the checked
        // positions from this list.
        lvLog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        //实现多选
        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_single_choice, fileList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //使用系统列表样式
                View view = super.getView(position, convertView, parent);
                CheckedTextView textview = (CheckedTextView) view.findViewById(android.R.id.text1);
                textview.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
                // Replaces the default File.toString text so the row shows only the file name, not
                // the full path.
                textview.setText(fileList.get(position).getName());
                return view;
            }
        };
        lvLog.setAdapter(adapter);
        // The callbacks only log state changes. onCreateActionMode returns false, which cancels
        // any action mode, so no contextual menu appears.
        lvLog.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {
                LogUtils.i(mode + "---" + position + "--" + id + "---" + checked);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }


    private void viewListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //限制不能超过240
                int num = 240 - s.toString().length();
                // Shows the remaining count. For example, 10 typed characters give 230/240, and
                // 245 characters give -5/240, since nothing here stops the extra input.
                tvNumber.setText(num + "/" + 240);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // checkAll tests in order: over 240 characters, empty content, then empty contact. The
        // first failure shows a toast and stops before any file work begins.
        btnConfirm.setOnClickListener(view -> checkAll());

    }

    //检测输入框
    private void checkAll() {
        //检测内容
        if (etContent.getText().toString().length() > 240) {
            ToastUtil.showShort(R.string.adviceactivity_max_string);
            return;
        }
        //检测是否有输入内容
        if (etContent.getText().toString().length() == 0) {
            ToastUtil.showShort(R.string.adviceactivity_fill_conter);
            return;
        }
        //判断是否输入邮箱
        if (etPhone.getText().toString().length() == 0) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
            return;
        }
        //压缩要上传的文件
        upLog();
    }

    //上传日志
    private void upLog() {
        // Positions checked in the list. SparseBooleanArray.get returns false for positions never
        // checked, so unchecked rows are skipped in the loop below.
        SparseBooleanArray sparseBooleanArray = lvLog.getCheckedItemPositions();
        LogUtils.i(sparseBooleanArray.toString());
        // Leftover zips are deleted before zipping so that archives from an earlier attempt are
        // not collected with this one's.
        List<MultipartBody.Part> parts = new ArrayList<>();
        //清除之前残留的压缩包
        ReadLogUtils.deleteZipLogFile();
        // Each checked file is zipped into the zip folder. A single failure shows an error toast
        // and returns before the dialog or the request, leaving any zips already made until the
        // next attempt clears them.
        for (int i = 0; i < fileList.size(); i++) {
            File f = null;
            if (sparseBooleanArray.get(i)) {
                f = fileList.get(i);
                try {
                    CompressUtil.ZipFolder(f, Global.LOGFILEPATH_ZIP);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(getString(R.string.adviceactivity_send_eror));
                    return;
                }
            }
        }
        // Each zip becomes a form part named by its index, file0, file1 and so on, carrying the
        // zip's own file name.
        List<File> zipLogFileList = ReadLogUtils.getZipLogFileList();
        for (int i = 0; i < zipLogFileList.size(); i++) {
            File file = zipLogFileList.get(i);
            RequestBody requestBodyAvatar = RetrofitGenerator.setMediaType(file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file" + i, file.getName(), requestBodyAvatar);
            parts.add(multipartBody);
        }

        // 渠道标识：应用名前缀 + 联系方式
        String channel = ("zhida".equals(Constant.FLAVOR_JINSHANG) ? "JSTrader" : "ZDTrader") + etPhone.getText().toString();

        RequestBody channelBody = RetrofitGenerator.setMediaType(channel);
        RequestBody fromBody = RetrofitGenerator.setMediaType(etPhone.getText().toString());
        RequestBody contentBody = RetrofitGenerator.setMediaType(etContent.getText().toString());
        // The dialog is shown only after every zip has been made, and it is dismissed in both
        // callbacks.
        loadingDialogUtils.showLoadingDialog(null, getString(R.string.adviceactivity_loading));
        RetrofitGenerator.generator(HttpAPI.class)
                .uploadingLog(etPhone.getText().toString(), channelBody, fromBody, contentBody, parts).enqueue(new BaseCallback<BaseEntity>() {

            @Override
            public void onSuccess(BaseEntity data) {
                // On success the zips are removed again and the screen closes. On failure the zips
                // stay and the user can retry, which clears them first.
                loadingDialogUtils.disMissDialog();
                ToastUtil.showShort(R.string.adviceactivity_send_succeed);
                //删除压缩包
                ReadLogUtils.deleteZipLogFile();
                AdviceActivity.this.finish();

            }

            @Override
            public void onFail(String msg) {
                loadingDialogUtils.disMissDialog();
                ToastUtil.showShort(getString(R.string.adviceactivity_send_eror));
            }
        });

    }

    //读取机器文件
    private void initFileList() {
        // Clears and then refills the adapter's own list, so repeated calls do not duplicate rows.
        // The call needs the adapter created in initView.
        fileList.clear();
        List<File> files = ReadLogUtils.readLogList();
        fileList.addAll(files);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_advice;
    }

    /**
     * Only the back arrow has an action here. The confirm button's id matches no case, and its
     * listener is later replaced by checkAll in viewListener.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                finish();
                break;
        }
    }
    /**
     * 换肤
     */
    private void setViewsColor() {

        // Only the root layout is null-checked; the other views are used without their own checks.
        // Each color is looked up by name through ThemeChangeUtil.
        if (llAdvice != null) {
            llAdvice.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("base_actionbar2", true));
            tvActionbarTitle.setTextColor(ThemeChangeUtil.getColor("base_theme_color", true));
            rlAdviceText.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            etContent.setHintTextColor(ThemeChangeUtil.getColor("advice_hint", true));
            etContent.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
            tvNumber.setTextColor(ThemeChangeUtil.getColor("advice_hint", true));
            etPhone.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            etPhone.setHintTextColor(ThemeChangeUtil.getColor("advice_hint", true));
            etPhone.setTextColor(ThemeChangeUtil.getColor("colorBlack", true));
            tvLog.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            tvLog.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            adviceLine1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            adviceLine2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            lvLog.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
            flConfirm.setBackgroundColor(ThemeChangeUtil.getColor("colorWhite", true));
        }
    }
    private void bindView() {
        llAdvice = (LinearLayout) findViewById(R.id.ll_advice);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        etContent = (EditText) findViewById(R.id.et_content);
        tvNumber = (TextView) findViewById(com.dalverix.android.me.R.id.tv_number);
        rlAdviceText = (RelativeLayout) findViewById(R.id.rl_advice_text);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvLog = (TextView) findViewById(R.id.tv_log);
        adviceLine1 = (View) findViewById(R.id.advice_line1);
        adviceLine2 = (View) findViewById(R.id.advice_line2);
        lvLog = (ListView) findViewById(R.id.lv_log);
        flConfirm = (FrameLayout) findViewById(R.id.fl_confirm);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // The back arrow and confirm button are looked up again into View fields and given
        // listeners that call onViewClicked.
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mBtnConfirm.setOnClickListener(view -> onViewClicked(view));
    }
    private View mIvActionbarLeft;
    private View mBtnConfirm;
}
