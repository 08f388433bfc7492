package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;

import razerdp.basepopup.BasePopupWindow;

/**
 * A notice that must be acknowledged (KNOW): title, time and text, an "I have read it" box, and the
 * "I know" button that only works once the box is ticked. Acknowledging marks the notice read;
 * acknowledging or closing (the close button, which the caller shows for notices that need no
 * confirmation) calls Call.Dismiss so the caller shows its next notice.
 */
public class KnowPopupWindow extends BasePopupWindow {

    public interface Call {
        void Dismiss();
    }

    private final TextView tvTitle;
    private final TextView tvTime;
    private final TextView tvContent;
    private final CheckBox cbRead;
    private final TextView tvKnow;
    private final View ivClose;
    private NotificationBean bean;
    private Call call;

    public KnowPopupWindow(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        cbRead = (CheckBox) findViewById(R.id.cb_check);
        tvKnow = (TextView) findViewById(R.id.tv_confirm);
        ivClose = findViewById(R.id.iv_close);
        cbRead.setOnCheckedChangeListener((buttonView, isChecked) -> tvKnow.setEnabled(isChecked));
        tvKnow.setOnClickListener(v -> {
            if (!cbRead.isChecked()) {
                return;
            }
            markRead();
            close();
        });
        ivClose.setOnClickListener(v -> close());
    }

    /** Clears the "I have read it" box, so the notice has to be acknowledged again. */
    public void setChecked() {
        cbRead.setChecked(false);
        tvKnow.setEnabled(false);
    }

    public void setNotificationBean(NotificationBean bean) {
        this.bean = bean;
        tvTitle.setText(bean == null ? "" : bean.getMsgTitle());
        tvTime.setText(bean == null ? "" : bean.getInsertTime());
        tvContent.setText(bean == null ? "" : bean.getMsgDetail());
    }

    public View getCloseButton() {
        return ivClose;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    private void markRead() {
        if (bean != null && bean.getMsgID() != null) {
            bean.isShow = true;
            new NotificationDao().update(bean);
        }
    }

    private void close() {
        dismiss();
        if (call != null) {
            call.Dismiss();
        }
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_know);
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
