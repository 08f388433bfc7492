package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;

import org.greenrobot.eventbus.EventBus;

/**
 * A pushed fill notice (FILLED_MAIL): title, time and text, closed with "I know". Closing marks the
 * notice read; the screen that queued it shows the next one from its dismiss listener.
 */
public class FilledMailDialog extends Dialog {

    public FilledMailDialog(Context context, NotificationBean bean) {
        super(context, R.style.dialog_market);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filled_mail, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean == null ? "" : bean.getMsgTitle());
        ((TextView) view.findViewById(R.id.tv_time)).setText(bean == null ? "" : bean.getInsertTime());
        ((TextView) view.findViewById(R.id.tv_content)).setText(bean == null ? "" : bean.getMsgDetail());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
        setOnShowListener(d -> markRead(bean));
    }

    static void markRead(NotificationBean bean) {
        if (bean == null || bean.getMsgID() == null) {
            return;
        }
        bean.isShow = true;
        new NotificationDao().update(bean);
        EventBus.getDefault().post(bean);
    }
}
