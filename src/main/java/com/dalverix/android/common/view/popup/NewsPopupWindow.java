package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.NotificationBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * The banner at the top of the screen for newly pushed messages: one message shows its title and
 * text, several show how many arrived. A tap opens the message centre; the close button hides it.
 */
public class NewsPopupWindow extends BasePopupWindow {

    private final TextView tvTitle;
    private final TextView tvContent;

    public NewsPopupWindow(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupGravity(Gravity.TOP);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        getPopupWindowView().setOnClickListener(v -> {
            dismiss();
            ARouter.getInstance().build("/shell/NewsActivity").navigation();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    /**
     * @param isMany several messages: only the count shows
     * @param count  how many arrived
     * @param bean   the message, when there is one
     */
    public void setView(boolean isMany, int count, NotificationBean bean) {
        if (isMany || bean == null) {
            tvTitle.setText(getContext().getString(R.string.news_popup_count, count));
            tvContent.setVisibility(View.GONE);
        } else {
            tvTitle.setText(bean.getMsgTitle());
            tvContent.setText(bean.getMsgDetail());
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_news);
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
