/*
 * Hosts the trader login screen: it reads a "from" string and a login type from the launching
 * intent, sets up the action bar, and places a TraderLoginFragment built from that login type into
 * the fl_login_cf container. The back icon works in two stages. If the soft keyboard is showing, a
 * tap only hides it; otherwise the activity finishes. The class is reachable by the ARouter path
 * declared on it.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.trade.TraderLoginFragment;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/TradeLoginCFActivity")
public class TradeLoginCFActivity extends BaseActivity {

    private FrameLayout flLoginCf;
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;

    /**
     * Replaced in onCreate by getStringExtra, which yields null when the intent has no "from"
     * extra, so this empty default does not survive creation.
     */
    private String from = "";
    private int loginType;

    @Override
    protected int layoutId() {
        return R.layout.activity_trade_login_cf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        // Falls back to 3 when the caller passes no "loginType"; the value is handed unchanged to
        // TraderLoginFragment.newInstance.
        loginType = getIntent().getIntExtra("loginType", 3);

        // Fills the view fields read just below; moving this after the action bar setup would
        // leave them null there.
        bindView(this);

        tvActionbarTitle.setText(getString(R.string.tab2fragment_loginpage_login));
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(view -> {
            if (SoftKeyboardUtils.isSoftShowing(TradeLoginCFActivity.this)) {
                SoftKeyboardUtils.hideSoftKeyboard(TradeLoginCFActivity.this);
            } else {
                finish();
            }
        });

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            TraderLoginFragment traderLoginFragment = TraderLoginFragment.newInstance(loginType);
            fragmentTransaction.add(R.id.fl_login_cf, traderLoginFragment, "loginType");
            // Commits even if the activity's state was already saved, accepting that this
            // transaction may be lost on a later restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The action bar's left icon and title ids come from the search module's R class, while the
     * other ids come from this app's R.
     */
    private void bindView(AppCompatActivity activity) {
        flLoginCf = (FrameLayout) activity.findViewById(R.id.fl_login_cf);
        ivActionbarLeft = (ImageView) activity.findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) activity.findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) activity.findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) activity.findViewById(R.id.rl_actionbar);
    }
}
