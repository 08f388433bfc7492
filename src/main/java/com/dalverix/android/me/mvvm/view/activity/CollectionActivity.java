/*
 * Shows the member's collected news: onCreate builds a vertical layout in code with a title bar
 * that closes the screen when tapped, and a container below it that hosts an InformationFragment
 * created with a null argument. The container's view id is kept in the saved state, so a recreated
 * activity gives its container the same id as before.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.fragment.InformationFragment;
import com.dalverix.android.me.R;

/**
 * "My favourites": the news the member collected, listed by InformationFragment in its collected
 * mode (created without a column id) under a title bar; tapping the title goes back.
 */
public class CollectionActivity extends BaseActivity {

    /**
     * Id of the fragment container; onCreate sets it and onSaveInstanceState stores it under
     * "containerId".
     */
    private int containerId;

    @Override
    protected int layoutId() {
        // No layout resource id is given here; the view tree is built in onCreate and passed to
        // setContentView.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getString(R.string.personal_collection));
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        // 12dp turned into pixels, e.g. density 2.0 gives 24 px; the cast drops any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setOnClickListener(v -> finish());
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // The fragment manager restores fragments by container id, so a recreated activity must
        // reuse the saved id rather than generate a new one.
        containerId = savedInstanceState != null && savedInstanceState.containsKey("containerId")
                ? savedInstanceState.getInt("containerId") : View.generateViewId();
        container.setId(containerId);
        // Zero height with weight 1 lets the container fill all the space under the title.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // This runs on every onCreate, including after recreation, so any restored fragment in the
        // container is replaced by a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, InformationFragment.newInstance(null))
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }
}
