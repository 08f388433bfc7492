/*
 * Draws a row of two or three tabs from an inflated layout. A tap on tab 0, 1 or 2 calls
 * onViewSelected, which swaps the selected and unselected background resources, shows or hides the
 * arrow images, and then calls one listener. mode decides which listener:
 * OnSwitcherSelectedListener for two tabs, OnThreeSwitcherSelectedListener otherwise. setMode
 * shows or hides the third tab. The constructor selects tab 0 before any listener can be set, so
 * that first selection calls no one. setDefaultSelectedItem applies a selection the same way a tap
 * does.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.R;

public class AccessSwitcher extends LinearLayout {

    /**
     * Any mode other than MODE_TWO_SWITCHER takes the three-tab branch for indexes 0 and 1, but
     * index 2 responds only when mode is exactly MODE_THREE_SWITCHER.
     */
    public static final int MODE_TWO_SWITCHER = 100;
    public static final int MODE_THREE_SWITCHER = 101;


    private static final int DEFAULT_SELECTED_RESID = R.drawable.bg_cloud_order_tab_selected;
    private static final int DEFAULT_UNSELECTED_RESID = R.drawable.bg_cloud_order_tab_unselected;

    /**
     * Drawable resource ids for the tab backgrounds. Changing them through the setters does not
     * redraw anything until the next onViewSelected call.
     */
    private int mSelectedId = DEFAULT_SELECTED_RESID;
    private int mUnSelectedId = DEFAULT_UNSELECTED_RESID;

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView leftTv;
    private TextView rightTv;
    private ImageView leftArrow;
    private ImageView rightArrow;


    private RelativeLayout thirdLayout;
    private ImageView thirdArrow;
    private TextView thirdTv;


    private int mode = MODE_TWO_SWITCHER;

    /**
     * A second arrow on the right tab, shown only when the right tab is selected in three-tab
     * mode.
     */
    private ImageView rightArrowRight;

    /**
     * Does not reapply the selection. After switching to three tabs, the third tab keeps its
     * layout background until the next selection.
     */
    public void setMode(int mode){
        this.mode = mode;
        thirdLayout.setVisibility(mode ==MODE_TWO_SWITCHER?GONE:VISIBLE);
    }

    public AccessSwitcher(Context context) {
        super(context);
        initView(context);
    }

    public AccessSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        inflate(context, R.layout.view_switcher_layout, this);
        leftLayout = findViewById(R.id.view_switcher_left_layout);
        rightLayout = findViewById(R.id.view_switcher_right_layout);
        leftTv = findViewById(R.id.view_switcher_left_layout_tv);
        rightTv = findViewById(R.id.view_switcher_right_layout_tv);
        leftArrow = findViewById(R.id.view_switcher_left_layout_arrow);
        rightArrow = findViewById(R.id.view_switcher_right_layout_arrow);

        thirdLayout = findViewById(R.id.view_switcher_three_layout);
        thirdArrow = findViewById(R.id.view_switcher_three_layout_arrow);
        thirdTv = findViewById(R.id.view_switcher_three_layout_tv);
        rightArrowRight = findViewById(R.id.view_switcher_right_layout_arrow_right);

        leftLayout.setOnClickListener(view -> onViewSelected(0));
        rightLayout.setOnClickListener(view -> onViewSelected(1));
        thirdLayout.setOnClickListener(view -> onViewSelected(2));

        // Field initializers have already run, so mode is still MODE_TWO_SWITCHER here and the
        // third tab starts hidden.
        thirdLayout.setVisibility(mode==MODE_TWO_SWITCHER ? GONE : VISIBLE);


        // Both listeners are still null, so this only sets the visuals for tab 0.
        onViewSelected(0);
    }

    /**
     * Any index other than 0, 1 or 2 does nothing, and so does index 2 in two-tab mode. The
     * two-tab branches never touch thirdArrow or rightArrowRight.
     */
    private void onViewSelected(int index) {
        switch (index) {
            case 0:
                // Each branch calls only the listener that matches the current mode, so a listener
                // set for the other mode is never called.
                if(mode == MODE_TWO_SWITCHER){
                    leftLayout.setBackgroundResource(mSelectedId);
                    rightLayout.setBackgroundResource(mUnSelectedId);
                    leftArrow.setVisibility(VISIBLE);
                    rightArrow.setVisibility(GONE);
                    if (listener != null) {
                        listener.onLeftSelected();
                    }
                }
                else{
                    leftLayout.setBackgroundResource(mSelectedId);
                    rightLayout.setBackgroundResource(mUnSelectedId);
                    thirdLayout.setBackgroundResource(mUnSelectedId);
                    leftArrow.setVisibility(VISIBLE);
                    rightArrow.setVisibility(GONE);
                    rightArrowRight.setVisibility(GONE);
                    thirdArrow.setVisibility(GONE);
                    if (threeListener != null) {
                        threeListener.onLeftSelected();
                    }
                }

                break;
            case 1:
                if(mode == MODE_TWO_SWITCHER){
                    leftLayout.setBackgroundResource(mUnSelectedId);
                    rightLayout.setBackgroundResource(mSelectedId);
                    leftArrow.setVisibility(GONE);
                    rightArrow.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRightSelected();
                    }
                }
                else{
                    leftLayout.setBackgroundResource(mUnSelectedId);
                    rightLayout.setBackgroundResource(mSelectedId);
                    thirdLayout.setBackgroundResource(mUnSelectedId);
                    leftArrow.setVisibility(GONE);
                    rightArrow.setVisibility(VISIBLE);
                    rightArrowRight.setVisibility(VISIBLE);
                    thirdArrow.setVisibility(GONE);
                    if (threeListener != null) {
                        threeListener.onRightSelected();
                    }
                }

                break;
            case 2:
                if(mode == MODE_THREE_SWITCHER){
                    leftLayout.setBackgroundResource(mUnSelectedId);
                    rightLayout.setBackgroundResource(mUnSelectedId);
                    thirdLayout.setBackgroundResource(mSelectedId);
                    leftArrow.setVisibility(GONE);
                    rightArrow.setVisibility(GONE);
                    rightArrowRight.setVisibility(GONE);
                    thirdArrow.setVisibility(VISIBLE);
                    if (threeListener != null) {
                        threeListener.onThirdSelected();
                    }
                }

                break;
        }

    }

    /**
     * Called only while mode is MODE_TWO_SWITCHER.
     */
    private OnSwitcherSelectedListener listener;

    public void setSwitchListener(OnSwitcherSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Called only while mode is not MODE_TWO_SWITCHER.
     */
    private OnThreeSwitcherSelectedListener threeListener;

    public void setThreeSwitchListener(OnThreeSwitcherSelectedListener listener) {
        this.threeListener = listener;
    }

    /**
     * Works like a tap, so the listener for the current mode is called.
     */
    public void setDefaultSelectedItem(int index) {
        this.onViewSelected(index);
    }

    public void setSelectedResourceId(int resourceId) {
        this.mSelectedId = resourceId;
    }

    public void setUnSelectedResourceId(int unResourceId) {
        this.mUnSelectedId = unResourceId;
    }

    public void setLeftText(String leftText) {
        leftTv.setText(leftText);
    }

    public void setRightText(String rightText) {
        rightTv.setText(rightText);
    }

    public void setThirdText(String rightText) {
        thirdTv.setText(rightText);
    }

    /**
     * Changes only the image; whether it is visible is still decided by the selection.
     */
    public void setLeftArrow(int arrowID){
        leftArrow.setImageResource(arrowID);
    }

    public void setRightArrow(int arrowId){
        rightArrow.setImageResource(arrowId);
    }

    public interface OnSwitcherSelectedListener {
        void onLeftSelected();

        void onRightSelected();
    }

    public interface OnThreeSwitcherSelectedListener {
        void onLeftSelected();

        void onRightSelected();

        void onThirdSelected();
    }

}
