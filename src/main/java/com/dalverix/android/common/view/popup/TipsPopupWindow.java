/*
 * Shows a short tip text in a wrap-content popup that closes when the text or the area outside it
 * is tapped. showPopupWindow measures the content and drops it below an anchor view, centred
 * horizontally on the anchor's left edge and shifted by offsets given in dp.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.DensityUtil;

public class TipsPopupWindow extends PopupWindow implements View.OnClickListener {

	private View view;
	private Context context;
	private final int[] mLocation = new int[2];
	public TipsPopupWindow(Context context, String tips){
		super(context);
		this.context = context;
		// Being focusable lets the popup receive the back key, which closes it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		view = LayoutInflater.from(context).inflate(R.layout.popup_tips,null);
		setContentView(view);
		TextView tvTips = view.findViewById(R.id.tv_tips);
		tvTips.setOnClickListener(this);
		tvTips.setText(tips);
	}

	@Override
	public void onClick(View v){
		// Tapping the tip itself closes the popup.
		if (v.getId() == R.id.tv_tips){
			dismiss();
		}
	}

	/**
	 * xoff and yoff are converted from dp to pixels. A positive yoff moves the popup up, because
	 * its pixel value is negated.
	 */
	public void showPopupWindow(final View anchorView,int xoff,int yoff) {
		anchorView.getLocationInWindow(mLocation);
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int heigth = wm.getDefaultDisplay().getHeight();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int listviewWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// The view is not laid out until it is shown, so it is measured with UNSPECIFIED specs to
		// get its natural size first.
		view.measure(widthSpec,heightSpec);
		int popupwindowWidth = view.getMeasuredWidth();
		int popupwindowHeight = view.getMeasuredHeight();
		int xoffDpx = DensityUtil.dip2px(context,xoff);
		int yoffDpx = DensityUtil.dip2px(context,yoff);
		// Shifting left by half the measured width centres the popup on the anchor's left edge: a
		// 300 px wide tip with xoff 0 starts 150 px left of that edge.
		showAsDropDown(anchorView, (- popupwindowWidth / 2 + xoffDpx) , (-yoffDpx));
	}
}
