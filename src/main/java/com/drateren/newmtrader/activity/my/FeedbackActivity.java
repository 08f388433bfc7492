/*
 * Runs a feedback screen that collects a phone number, free text, chosen log files, up to three
 * photos and one voice recording, then uploads them together as zipped multipart parts. onCreate
 * binds views, wires listeners and fills the log list, and the confirm button stays disabled until
 * the phone field holds non-blank text. Photos flow from onClick through photo and the permission
 * handlers to onActivityResult, which uses the shared index field to fill one of three slots while
 * tiny writes compressed copies. Recording is a small state machine in the state field, driven by
 * onRecord, the one-second runnable from timing, recordStop and the MediaPlayer helpers, all
 * reading the audio path kept in the sp_name_audio preferences. checkAll ends any recording or
 * playback before upLog zips every existing file and posts the request.
 */
package com.drateren.newmtrader.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.entity.BaseEntity;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.BitmapUtils;
import com.dalverix.android.common.utils.FileUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SelectPhotoUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UUIDUtils;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.ImageShowBigDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.AdviceAdapter;
import com.drateren.newmtrader.utils.CompressUtil;
import com.drateren.newmtrader.utils.ReadLogUtils;
import com.drateren.newmtrader.utils.record.RecordingService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path, so other modules can open the screen by route instead
 * of by class.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/FeedbackActivity")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llAdvice;
    private RelativeLayout rlActionbar;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private EditText etContent;
    private TextView tvNumber;
    private LinearLayout rlAdviceText;
    private EditText etPhone;
    private TextView tvLog;
    private RecyclerView lvLog;
    private Button btnConfirm;
    private LoadingDialogUtils loadingDialogUtils;
    private MediaPlayer mMediaPlayer;
    /**
     * Permission request codes passed to requestPermissions and matched in
     * onRequestPermissionsResult; they are a separate numbering from the request codes checked in
     * onActivityResult, where 1, 2 and 3 mean other things.
     */
    private static final int REQUECT_CODE_CAMERA = 1;
    private static final int REQUECT_CODE_RECORD = 2;
    /**
     * Log files listed by the adapter; AdviceAdapter is built with this same list, so initFileList
     * refills it in place and then notifies the adapter.
     */
    private List<File> fileList = new ArrayList<>();
    private AdviceAdapter adapter;
    private SelectPhotoUtil selectPhotoUtil;
    /**
     * Paths of the files uploaded for the three photo slots; null or empty means that slot sends
     * nothing.
     */
    private String oneImage;
    private String twoImage;
    private String threeImage;
    /**
     * Uris shown in the three slots; a null Uri makes a tap on the slot open the picker, a
     * non-null one opens the enlarged preview.
     */
    private Uri oneUri, twoUri, threeUri;
    private ImageShowBigDialog imageShowBigDialog;
    private AppCompatImageView ivImgOneDelete;
    private AppCompatImageView ivImgTwoDelete;
    private AppCompatImageView ivImgThreeDelete;
    private SimpleDraweeView ivImgOne;
    private SimpleDraweeView ivImgTwo;
    private SimpleDraweeView ivImgThree;
    /**
     * Slot (0, 1 or 2) of the last tapped photo, read later by onActivityResult and tiny to decide
     * which fields and views receive the result.
     */
    private int index = 0;
    private AppCompatImageView ivRecord;
    private Handler handler;
    private Runnable runnable;
    /**
     * Seconds counted by the recording runnable; shown in the recording and recorded labels and
     * reset only by the close action.
     */
    private int seconds = 0;
    private TextView tvRecord;
    private TextView tvClose;
    private AppCompatImageView ivRv;
    private LinearLayout llRecord;
    // 0 idle, 1 recording or playing back, 2 recording finished
    private int state = 0;

    private View mIvActionbarLeft;
    private View mBtnConfirm;

    @Override
    protected int layoutId() {
        // Pans the window when the keyboard opens so the focused field stays visible without
        // resizing the layout; set here before the layout id is returned.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bindView fills the view fields that initView uses, and viewListener runs
        // after bindView so its checkAll listener replaces the onViewClicked listener bindView put
        // on the confirm button. initFileList needs the adapter created in initView.
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        setViewsColor();
        viewListener();
        initFileList();
    }

    private void initView() {
        // Creates the handler and runnable before any record click, since onRecord, checkAll and
        // onDestroy use them without null checks.
        timing();
        tvClose = findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        ivRecord = findViewById(R.id.iv_record);
        tvRecord = findViewById(R.id.tv_record);
        tvRecord.setText(getString(R.string.feedback_voice_start));
        llRecord = findViewById(R.id.ll_record);
        llRecord.setOnClickListener(this);
        ivRv = findViewById(R.id.iv_rv);
        ivImgOne = findViewById(R.id.iv_img_one);
        ivImgOneDelete = findViewById(R.id.iv_img_one_delete);
        ivImgTwo = findViewById(R.id.iv_img_two);
        ivImgTwoDelete = findViewById(R.id.iv_img_two_delete);
        ivImgThree = findViewById(R.id.iv_img_three);
        ivImgThreeDelete = findViewById(R.id.iv_img_three_delete);
        ivRv.setOnClickListener(this);
        ivImgOne.setOnClickListener(this);
        ivImgTwo.setOnClickListener(this);
        ivImgThree.setOnClickListener(this);
        ivImgOneDelete.setOnClickListener(this);
        ivImgTwoDelete.setOnClickListener(this);
        ivImgThreeDelete.setOnClickListener(this);

        loadingDialogUtils = new LoadingDialogUtils(this);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.feedback));

        if (Global.appUseUSLanguage) {
            SpannableString ss = new SpannableString(getString(R.string.adviceactivity_phone_hint));
            // Applies a 14 dip size (the true flag selects dip units) to the whole hint text when
            // the US-language flag is set.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            etPhone.setHint(ss);
        }

        lvLog.setNestedScrollingEnabled(false);
        lvLog.setLayoutManager(new LinearLayoutManager(this));
        lvLog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter keeps this activity's fileList instance, which is still empty here and is
        // filled by initFileList.
        adapter = new AdviceAdapter(this, fileList);
        lvLog.setAdapter(adapter);

        imageShowBigDialog = new ImageShowBigDialog(this);

        // The button starts disabled and is enabled only while the phone text is non-blank after
        // trimming; for example "  " keeps it disabled while " 12" enables it.
        btnConfirm.setEnabled(false);
        btnConfirm.setBackground(getResources().getDrawable(R.drawable.feedback_bg_empty_false));
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackground(getResources().getDrawable(R.drawable.shape_bg_empty_add));
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackground(getResources().getDrawable(R.drawable.feedback_bg_empty_false));
                }
            }
        });

    }

    private void viewListener() {
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the content field has this listener. While its text can scroll, the parent
                // is asked not to intercept the gesture so the drag scrolls the text, and the
                // request is lifted on ACTION_UP. Returning false lets the EditText handle the
                // event normally.
                switch (v.getId()) {
                    case R.id.et_content:
                        if (canVerticalScroll(etContent)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the remaining characters out of 300: 12 typed characters give "288/300".
                // The value comes from the length alone and is not clamped here.
                int number = 300 - charSequence.toString().length();
                tvNumber.setText(number + "/300");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // This listener replaces the one bindView set on the same button.
        btnConfirm.setOnClickListener(view -> checkAll());
    }

    /**
     * canVerticalScroll
     *
     * @param editText EditText
     * @return editText can be scrolled
     */
    private boolean canVerticalScroll(EditText editText) {
        //current vertical scroll offset
        int scrollY = editText.getScrollY();
        //distance the content can be scrolled
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        // scrollRange is the text layout height minus the visible content height. For example a
        // 500 px layout in a 220 px view with 10 px top and bottom padding gives 500 - 200 = 300,
        // and at scrollY 0 the test 0 < 299 is true. Text shorter than the view gives a negative
        // range, so both tests fail and false is returned.
        if (scrollRange == 0) return false;
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    private void checkAll() {
        // Ends any recording first: the service is stopped unconditionally, and if state is 1 the
        // timer is cancelled and recordStop moves the UI to the recorded state 2. stopPlaying then
        // releases any player, so an ongoing playback ends too before upLog reads the audio file.
        stopService(new Intent(this, RecordingService.class));
        if (state == 1) {
            handler.removeCallbacks(runnable);
            recordStop();
        }
        stopPlaying();

        if (etPhone.getText().toString().length() == 0) {
            ToastUtil.showShort(getString(R.string.adviceactivity_fill_phone));
        } else {
            upLog();
        }
    }

    private void upLog() {
        // Removes leftover zips first, because the upload later sends every file that
        // getZipLogFileList returns, not only those made in this call.
        ReadLogUtils.deleteZipLogFile();
        loadingDialogUtils.showLoadingDialog(null, getString(R.string.adviceactivity_loading));
        // The Handler is created on the main thread, so the zipping and request building below
        // also run on the main thread, 500 ms after the loading dialog is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MultipartBody.Part> list = new ArrayList<>();
                // Starts from the log files selected in the adapter and appends the recording and
                // any photo paths that still exist on disk.
                List<File> fileList2 = adapter.getSelectedItem();

                SharedPreferences preferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                String audioPath = preferences.getString("audio_path", "");
                if (FileUtils.isExist(audioPath))
                    fileList2.add(new File(audioPath));
                if (!TextUtils.isEmpty(oneImage)) {
                    if (FileUtils.isExist(oneImage))
                        fileList2.add(new File(oneImage));
                }
                if (!TextUtils.isEmpty(twoImage)) {
                    if (FileUtils.isExist(twoImage))
                        fileList2.add(new File(twoImage));
                }
                if (!TextUtils.isEmpty(threeImage)) {
                    if (FileUtils.isExist(threeImage))
                        fileList2.add(new File(threeImage));
                }
                // Each file is zipped into the zip folder on its own; a failure is printed and
                // skipped, so the upload goes on with the zips that were written.
                for (int i = 0; i < fileList2.size(); i++) {
                    try {
                        CompressUtil.ZipFolder(fileList2.get(i), Global.LOGFILEPATH_ZIP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This local list of zips shadows the fileList field. Parts are named by position,
                // so three zips become file0, file1 and file2.
                List<File> fileList = ReadLogUtils.getZipLogFileList();
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    RequestBody requestBody = RetrofitGenerator.setMediaType(file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file" + i, file.getName(), requestBody);
                    list.add(part);
                }

                // With unique id abc and phone 12345 the title is this prefix, then " id abc ",
                // then 12345; with an empty id the prefix is followed directly by the phone, with
                // no space.
                String ZDTrader = "ZDTrader";
                String uniqueID = UUIDUtils.getUniqueID();
                if (!TextUtils.isEmpty(uniqueID)) {
                    ZDTrader = "ZDTrader id " + uniqueID + " ";
                }

                RequestBody title = RetrofitGenerator.setMediaType(ZDTrader + etPhone.getText().toString());
                RequestBody createBy = RetrofitGenerator.setMediaType(etPhone.getText().toString());
                RequestBody content = RetrofitGenerator.setMediaType(etContent.getText().toString());
                // The phone text is passed both as the first argument and inside the createBy
                // part.
                RetrofitGenerator.generator(HttpAPI.class)
                        .uploadingLog(etPhone.getText().toString(), title, createBy, content, list)
                        .enqueue(new BaseCallback<BaseEntity>() {
                            @Override
                            public void onSuccess(BaseEntity data) {
                                // On success the zips are deleted and a one-button dialog
                                // confirms; its button posts the "finishActivity" string on the
                                // default EventBus before finishing this screen.
                                loadingDialogUtils.disMissDialog();
                                ReadLogUtils.deleteZipLogFile();
                                AccessDialog.getInstance().build(FeedbackActivity.this)
                                        .message(getString(R.string.feedback_send_succeed))
                                        .singleBtn()
                                        .setConfirmBtnListener(() -> {
                                            EventBus.getDefault().post("finishActivity");
                                            finish();
                                        })
                                        .show();
                            }

                            @Override
                            public void onFail(String message) {
                                // On failure the zips stay on disk until the next upLog deletes
                                // them at its start, and the form keeps its contents for another
                                // attempt.
                                loadingDialogUtils.disMissDialog();
                                ToastUtil.showShort(getString(R.string.adviceactivity_send_eror));
                            }
                        });
            }
        }, 500);
    }


    private void initFileList() {
        // Refills the shared list in place instead of replacing it, so the adapter, which holds
        // this same list, sees the new log files after notifyDataSetChanged.
        fileList.clear();

        fileList.addAll(ReadLogUtils.readLogList());

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the log list between shown and gone.
            case R.id.iv_rv:
                if (lvLog.getVisibility() == View.GONE) {
                    lvLog.setVisibility(View.VISIBLE);
                } else {
                    lvLog.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_img_one:
                // Records the slot before photo opens the picker, so the later result lands in
                // this slot. A filled slot shows its Uri enlarged instead.
                index = 0;
                if (oneUri == null) {
                    photo();
                } else {
                    imageShowBigDialog.showImage(oneUri);
                }
                break;
            case R.id.iv_img_two:
                index = 1;
                if (twoUri == null) {
                    photo();
                } else {
                    imageShowBigDialog.showImage(twoUri);
                }
                break;
            case R.id.iv_img_three:
                index = 2;
                if (threeUri == null) {
                    photo();
                } else {
                    imageShowBigDialog.showImage(threeUri);
                }
                break;
            // Clearing both the path and the Uri empties the slot: upLog skips it and the next tap
            // opens the picker again.
            case R.id.iv_img_one_delete:
                oneImage = null;
                oneUri = null;
                ivImgOne.setImageResource(R.mipmap.ic_add_img);
                ivImgOneDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_img_two_delete:
                twoImage = null;
                twoUri = null;
                ivImgTwo.setImageResource(R.mipmap.ic_add_img);
                ivImgTwoDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_img_three_delete:
                threeImage = null;
                threeUri = null;
                ivImgThree.setImageResource(R.mipmap.ic_add_img);
                ivImgThreeDelete.setVisibility(View.GONE);
                break;
            case R.id.ll_record:
                // Without RECORD_AUDIO the permission is requested and onRequestPermissionsResult
                // calls onRecord once it is granted; otherwise the current state is handled
                // directly.
                int hasRecordAudioPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUECT_CODE_RECORD);
                } else {
                    onRecord(state);
                }
                break;
            case R.id.tv_close:
                // Returns the recorder UI to idle with a zero counter. The audio path in the
                // sp_name_audio preferences is left as it is, so upLog still attaches that file if
                // it exists.
                state = 0;
                tvRecord.setText(getString(R.string.feedback_voice_start));
                ivRecord.setImageResource(R.mipmap.ic_record_start);
                seconds = 0;
                tvClose.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void timing() {
        // Both are created once and reused; the runnable reposts itself every second until it
        // reaches 300 or its callbacks are removed.
        if (handler == null) {
            handler = new Handler();
        }
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Because onRecord posts the runnable without delay, the first run sets
                    // seconds to 1 at once; the 300th run, about 299 s later, ends the recording
                    // instead of updating the label.
                    seconds++;
                    if (seconds >= 300) {
                        // Time limit reached: stop recording
                        handler.removeCallbacks(runnable);
                        // Stops the service as the other stop paths do, then recordStop switches
                        // to state 2.
                        stopService(new Intent(FeedbackActivity.this, RecordingService.class));
                        recordStop();
                    } else {
                        tvRecord.setText(getString(R.string.feedback_recording) + "（" + seconds + "s）");
                        handler.postDelayed(runnable, 1000);
                    }
                }
            };
        }
    }

    private void onRecord(int state) {
        // The parameter shadows the state field; branches read the parameter and write this.state.
        // The close label is hidden while recording or playing and shown again by recordStop.
        tvClose.setVisibility(View.INVISIBLE);

        Intent intent = new Intent(this, RecordingService.class);

        if (state == 0) {
            // Makes one folder level under the root path from FileUtils; mkdir does not create
            // missing parents and its result is not checked.
            File folder = new File(FileUtils.createRootPath(getApplicationContext()) + "/SoundRecorder");
            if (!folder.exists()) {
                //folder not existing, create the folder
                folder.mkdir();
            }
            ivRecord.setImageResource(R.mipmap.ic_record_the);
            // Starts the counter right away, then the recording service; the state becomes 1 so
            // the next click stops it.
            handler.post(runnable);
            startService(intent);
            this.state = 1;
        } else if (state == 1) {
            // State 1 covers both recording and playback, so this branch stops the timer and
            // service and also releases the player; recordStop sets state 2.
            handler.removeCallbacks(runnable);
            stopService(new Intent(this, RecordingService.class));
            recordStop();
            stopPlaying();
        } else if (state == 2) {
            // State 2 plays the saved recording; state is set to 1 so a further click goes through
            // the stop branch.
            ivRecord.setImageResource(R.mipmap.ic_record_back_the);
            tvRecord.setText(getString(R.string.feedback_play_back));
            this.state = 1;
            startPlaying();
        }
    }

    private void recordStop() {
        // Shows the recorded length, for example 42 seconds gives the recorded label, then "42s"
        // and the playback hint in brackets; it also shows the close label and sets state 2.
        ivRecord.setImageResource(R.mipmap.ic_record_back);
        tvRecord.setText(getString(R.string.feedback_recorded) + seconds + "s（" + getString(R.string.feedback_playback) + "）");
        tvClose.setVisibility(View.VISIBLE);
        state = 2;
    }

    /**
     * Shows a dialog to take a picture or pick one from the album
     */
    private void photo() {
        // The helper is created on first use and kept, because onActivityResult reads its headUri
        // and zoomed Uri after the picker returns; it stays null until a slot is first tapped,
        // which is why onActivityResult checks it.
        if (selectPhotoUtil == null) {
            selectPhotoUtil = new SelectPhotoUtil(this, this);
        }
        ViewDialog.imagePickerDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// Camera
                initPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// Album
                selectPhotoUtil.selectFromPhoto();
            }
        });
    }


    private void initPermission() {
        // Only CAMERA is checked, but when it is missing the request also asks for both storage
        // permissions, and the result handler needs every requested permission granted.
        int hasCameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUECT_CODE_CAMERA);
        } else {
            selectPhotoUtil.takephotos("zd_userhead");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUECT_CODE_CAMERA) {
            // Starts as true only when results exist, then any denied entry turns it false; for
            // example results granted, denied, granted give false and a toast.
            boolean allPermissionsGranted = grantResults.length > 0;
            // A cancelled request arrives with empty arrays, which count as a denial.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                }
            }
            if (allPermissionsGranted) {
                selectPhotoUtil.takephotos("zd_userhead");
            } else {
                ToastUtil.showShort(getString(R.string.welcomeactivity_need_camera_permission));
            }
        } else if (requestCode == REQUECT_CODE_RECORD) {
            // Same check for the single audio permission; a grant resumes the click that asked for
            // it by calling onRecord with the current state.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                }
            }
            if (allPermissionsGranted) {
                onRecord(state);
            } else {
                ToastUtil.showShort(getString(R.string.welcomeactivity_need_camera_permission));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles a taken photo, a picked photo or a cropped photo
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the slot as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 1 takes the Uri selectPhotoUtil already holds in headUri. tiny runs before the slot
        // fields are set and writes the compressed copy's path into the slot's image field, while
        // the slot keeps showing the original Uri.
        if (selectPhotoUtil != null && requestCode == 1) {
            Uri uri = selectPhotoUtil.headUri;
            if (uri == null) {
                LogUtils.i(TAG, "uri=========null");
                return;
            }
            tiny(FileUtils.getPath(getApplicationContext(), uri));
            if (index == 0) {
                oneUri = uri;
                ivImgOneDelete.setVisibility(View.VISIBLE);
                ivImgOne.setImageURI(uri);
            } else if (index == 1) {
                twoUri = uri;
                ivImgTwoDelete.setVisibility(View.VISIBLE);
                ivImgTwo.setImageURI(uri);
            } else if (index == 2) {
                threeUri = uri;
                ivImgThreeDelete.setVisibility(View.VISIBLE);
                ivImgThree.setImageURI(uri);
            }

        } else if (selectPhotoUtil != null && requestCode == 3) {
            // Code 3 gets the picked Uri from the returned Intent and stores it in headUri before
            // using it like code 1, but resolves the file path with getRealFilePath.
            if (data != null) {
                //picked from the album
                selectPhotoUtil.headUri = data.getData();
                Uri uri = selectPhotoUtil.headUri;
                if (uri == null) {
                    LogUtils.i(TAG, "uri=========null");
                    return;
                }
                tiny(FileUtils.getRealFilePath(getApplicationContext(), uri));
                if (index == 0) {
                    oneUri = uri;
                    ivImgOneDelete.setVisibility(View.VISIBLE);
                    ivImgOne.setImageURI(uri);
                } else if (index == 1) {
                    twoUri = uri;
                    ivImgTwoDelete.setVisibility(View.VISIBLE);
                    ivImgTwo.setImageURI(uri);
                } else if (index == 2) {
                    threeUri = uri;
                    ivImgThreeDelete.setVisibility(View.VISIBLE);
                    ivImgThree.setImageURI(uri);
                }

            } else {
                LogUtils.i(TAG, "data==null");
            }


        } else if (selectPhotoUtil != null && requestCode == 2) {
            // Cropped result
            Uri uri;
            // Code 2 uses the zoomed Uri; its real file path goes straight into the slot's image
            // field without passing through tiny.
            if ((uri = selectPhotoUtil.getZoomedUri()) == null) {
                LogUtils.i(TAG, "uri=========null");
                return;
            }
            if (index == 0) {
                oneImage = FileUtils.getRealFilePath(getApplicationContext(), uri);
                oneUri = uri;
                ivImgOneDelete.setVisibility(View.VISIBLE);
                ivImgOne.setImageURI(uri);
            } else if (index == 1) {
                twoImage = FileUtils.getRealFilePath(getApplicationContext(), uri);
                twoUri = uri;
                ivImgTwoDelete.setVisibility(View.VISIBLE);
                ivImgTwo.setImageURI(uri);
            } else if (index == 2) {
                threeImage = FileUtils.getRealFilePath(getApplicationContext(), uri);
                threeUri = uri;
                ivImgThreeDelete.setVisibility(View.VISIBLE);
                ivImgThree.setImageURI(uri);
            }

        }
    }

    /**
     * compress picture
     *
     * @param originalPath originalPath
     */
    private void tiny(String originalPath) {
        // Scales the source with 1500 and 1500 as arguments and RGB_565, a 2-byte-per-pixel
        // format, then saves the bitmap to a file under the feedback name.
        Bitmap bitmap = BitmapUtils.getScaledBitmap(this, originalPath, 1500, 1500, Bitmap.Config.RGB_565);
        // resave to temporary file
        File file = BitmapUtils.getFileSavedBitmap(this, bitmap, "feedback");
        // When saving returns null the slot's image field is left unchanged, so it may still hold
        // the previous path or null; index picks the slot as in onActivityResult.
        if (file != null) {
            if (index == 0) {
                oneImage = file.getPath();
            } else if (index == 1) {
                twoImage = file.getPath();
            } else if (index == 2) {
                threeImage = file.getPath();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen is paused, so audio does not continue in the
        // background of another screen.
        if (mMediaPlayer != null) {
            stopPlaying();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Destroyed activity, stop recording service and player
        handler.removeCallbacks(runnable);
        // handler is not null here because initView calls timing; the runnable is removed so the
        // counter stops along with the recording service.
        stopService(new Intent(this, RecordingService.class));
        if (mMediaPlayer != null) {
            stopPlaying();
        }
    }

    private void startPlaying() {
        // Each playback gets a new MediaPlayer assigned to the field.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
        }
        try {
            SharedPreferences preferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
            String path = preferences.getString("audio_path", "");
            // Reads the same audio_path preference that upLog attaches. prepare() blocks until the
            // source is ready, and an IOException restores the recorded state 2 through
            // recordStop.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            Log.e("a", "prepare() failed");
            recordStop();
        }
        //When listening is complete, stop listening automatically
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the player is released and recordStop returns the UI to
                // the recorded state 2, so the next click plays the recording again.
                stopPlaying();
                recordStop();
            }
        });
    }

    private void stopPlaying() {
        // A player that is currently playing is stopped first. Any player is then released and
        // mMediaPlayer cleared.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void onViewClicked(View view) {
        // Only the back arrow is handled, using the same id from the search module's R class that
        // bindView used for that view.
        if (view.getId() == com.dalverix.android.search.R.id.iv_actionbar_left) {//the return button
            this.finish();
        }
    }

    private void setViewsColor() {
    }

    private void bindView() {
        // Some ids come from other modules' R classes; each cast must match the view type in the
        // layout or a ClassCastException is thrown.
        llAdvice = (LinearLayout) findViewById(R.id.ll_advice);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        etContent = (EditText) findViewById(R.id.et_content);
        tvNumber = (TextView) findViewById(com.dalverix.android.me.R.id.tv_number);
        rlAdviceText = (LinearLayout) findViewById(R.id.rl_advice_text);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvLog = (TextView) findViewById(R.id.tv_log);
        lvLog = (RecyclerView) findViewById(R.id.lv_log);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // These look up the same two views as ivActionbarLeft and btnConfirm, held as plain Views
        // for listener wiring.
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        // Replaced later by viewListener, which sets checkAll on the same button.
        mBtnConfirm.setOnClickListener(view -> onViewClicked(view));
    }
}
