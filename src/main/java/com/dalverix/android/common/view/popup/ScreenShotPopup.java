package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.ScreenShotAdapter;
import com.dalverix.android.common.business.share.ScreenShotUtil;
import com.dalverix.android.common.jumper.provider.IShareService;
import com.dalverix.android.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Screenshot sharing: showPopup captures the screen (or the given view: its whole scrolling content
 * for a long shot) with the share logo on top and the share picture below (ScreenShotUtil.imageBitmap),
 * previews it, and shares it to WeChat, Moments, QQ or Weibo through the app's share service, or
 * saves it to the gallery when the download button is enabled.
 */
public class ScreenShotPopup extends BasePopupWindow implements View.OnClickListener {

    private final Context context;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final ScreenShotAdapter adapter;
    private final View downloadView;
    private Bitmap shot;

    public ScreenShotPopup(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ScreenShotAdapter(context, bitmaps);
        rv.setAdapter(adapter);
        downloadView = findViewById(R.id.tv_save_image);
        downloadView.setVisibility(View.GONE);
        int[] ids = {R.id.ll_wechat, R.id.iv_wechatmonents, R.id.iv_qq, R.id.ll_weibo, R.id.tv_save_image, R.id.tv_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** Whether the "save to gallery" button shows. */
    public void setDownVisibility(boolean visible) {
        downloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Captures the whole window (content null) or the visible part of content, and shows it. */
    public void showPopup(View anchor, View content) {
        showPopup(anchor, content, false);
    }

    /**
     * @param longShot capture content's whole scrolling height instead of what is on screen
     */
    public void showPopup(View anchor, View content, boolean longShot) {
        Bitmap bitmap = ScreenShotUtil.imageBitmap(context, content, longShot);
        if (bitmap == null) {
            ToastUtil.showShort(R.string.image_save_fail);
            return;
        }
        shot = bitmap;
        bitmaps.clear();
        bitmaps.add(bitmap);
        adapter.notifyDataSetChanged();
        showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_save_image) {
            String path = shot == null ? null : ScreenShotUtil.saveImageToGallery(context, shot);
            ToastUtil.showShort(path == null ? R.string.image_save_fail : R.string.image_save_success);
        } else {
            String plat = id == R.id.ll_wechat ? "wechat" : id == R.id.iv_wechatmonents ? "moments"
                    : id == R.id.iv_qq ? "qq" : "weibo";
            share(plat);
        }
    }

    private void share(String plat) {
        String path = saveForShare(context, shot);
        if (path == null) {
            ToastUtil.showShort(R.string.image_save_fail);
            return;
        }
        IShareService shareService = (IShareService) ARouter.getInstance().build("/shell/ShareImplService").navigation();
        if (shareService != null) {
            shareService.shareScreenShot(path, plat);
        }
        dismiss();
    }

    /** Writes the shot into the app's cache for the share SDK; the path, or null when it can't. */
    static String saveForShare(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "zdScreenShot" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_screen_shot);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
}
