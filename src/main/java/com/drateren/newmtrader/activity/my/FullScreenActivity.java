/*
 * Shows one image full screen with zoom. The image comes from the "imageUrl" extra or, when that
 * is empty, from the current user's avatar. Tapping the image or the back button closes the screen
 * with a fade. When the "longPressSave" extra is true, a long press asks for confirmation and then
 * saves the shown image. If storage write permission is missing, it is requested first and the
 * save finishes in the permission callback.
 */
package com.drateren.newmtrader.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.utils.DonwloadSaveImg;

import me.panpf.sketch.SketchImageView;

/**
 * ARouter path under which other screens open this activity.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/FullScreenActivity")
public class FullScreenActivity extends BaseActivity implements View.OnClickListener {
    
    private SketchImageView ivHead;
    
    private String imageUrl;
    private boolean longPressSave;
    
    /**
     * Request code linking the permission request in saveImg to the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUECT_CODE_STORAGE = 1;
    private ImageView ivActionbarLeft;
    
    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_full_screen;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if (null != intent) {
            imageUrl = intent.getStringExtra("imageUrl");
            // Defaults to false when the extra is absent, which turns off the long-press save.
            longPressSave = getIntent().getBooleanExtra("longPressSave", false);
        }
        
        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        ivHead = (SketchImageView) findViewById(com.drateren.newmtrader.R.id.iv_head);
        ivActionbarLeft.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        
        String currentUserAvatar = PreferenceManager.getInstance().getCurrentUserAvatar();
        String url = currentUserAvatar;
        // A missing or empty extra falls back to the avatar, and imageUrl is overwritten with the
        // chosen URL so a later save downloads exactly what is displayed.
        if (!TextUtils.isEmpty(imageUrl)) {
            url = imageUrl;
        }
        imageUrl = url;
        ivHead.displayImage(url);
        ivHead.setZoomEnabled(true);
        
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.e("ivHead----------onLongClick");
                if (longPressSave) {
                    AccessDialog.getInstance().build(FullScreenActivity.this)
                            .title(getString(com.drateren.newmtrader.R.string.option_reminder)).message("保存图片").setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                        @Override
                        public void onConfirm() {
                            saveImg();
                        }
                    }).show();
                }
                // The long press is consumed only when saving is enabled; when false, the view's
                // normal click may still fire on release, which closes this screen.
                return longPressSave;
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back button and the image itself close the screen, with a fade replacing the
        // default exit transition.
        if (id == R.id.iv_actionbar_left || id == com.drateren.newmtrader.R.id.iv_head) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    
    /**
     * 保存图片
     */
    private void saveImg() {
        // Without write permission the save is deferred: the request is sent here and the download
        // runs in onRequestPermissionsResult if granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUECT_CODE_STORAGE);
        } else {
            DonwloadSaveImg.donwloadImg(this, imageUrl);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUECT_CODE_STORAGE) {
            // Walks permissions and grantResults in parallel since they share indices; empty
            // arrays, as on a cancelled request, do nothing.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (result == PackageManager.PERMISSION_GRANTED){
                        DonwloadSaveImg.donwloadImg(this, imageUrl);
                    }else{
                        ToastUtil.showShort(getString(com.drateren.newmtrader.R.string.permission_error_storage));
                    }
                }
            }
        }
    }
}
