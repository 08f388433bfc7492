/*
 * Shows Tab3Fragment by replacing the contents of the fl_mine container with a new instance each
 * time the activity is created.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.base.BaseActivity;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.Tab3Fragment;

public class MineActivity extends BaseActivity {
    private Tab3Fragment tab3Fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected int layoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        tab3Fragment = Tab3Fragment.newInstance();
        fragmentTransaction.replace(R.id.fl_mine, tab3Fragment);

        // Unlike commit, this does not throw if the activity state was already saved; the price is
        // that the transaction can be lost when state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
