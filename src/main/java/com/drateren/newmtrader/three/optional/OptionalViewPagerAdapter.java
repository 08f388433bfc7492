/*
 * Supplies a ViewPager with a fixed list of fragments and optional tab titles, and gives each page
 * a filter id from the parallel key list as it is instantiated. Because every page reports
 * POSITION_NONE, a data-set change makes the pager rebuild its pages, which runs instantiateItem
 * again and reapplies the ids.
 */
package com.drateren.newmtrader.three.optional;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalverix.android.common.language.LanguagesManager;

import java.util.List;
import java.util.Locale;

public class OptionalViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private List<String> titles;
    private List<Integer> key;
    private Context mContext;

    public OptionalViewPagerAdapter(FragmentManager fm,Context context, List<Fragment> fragmentList, List<String> titles,List<Integer> key) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
        // fragmentList, titles and key are all read by position, so when given they need an entry
        // for each page.
        this.key=key;
        this.mContext = context;
    }

    /**
     * Leaves key and mContext null, so instantiateItem sets no filter id.
     */
    public OptionalViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }
    public OptionalViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;//一定要刷新界面，不能让view位置不变
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the stored title whenever the list exists and holds a non-null entry at this
        // position; otherwise the superclass default is used.
        if (titles != null&&titles.get(position) != null) {
            Locale langueage = LanguagesManager.getAppLanguage(mContext);
            if (LanguagesManager.isAuto(mContext)){
                return titles.get(position);
            }
            if (LanguagesManager.equalsLanguage(langueage, Locale.US)){
                return titles.get(position);
            }
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        // Every fragment in the list must be a MyOptionalFragment, or this cast throws
        // ClassCastException.
        MyOptionalFragment fragment = (MyOptionalFragment) super.instantiateItem(container, position);

        //给Fragment设置对应的筛选id  这样  在MyOptionalFragment中就可以知道当前页面对应的分组
        if (key != null && key.size() > 0){
            fragment.setFilterId(key.get(position));
        }
        return fragment;
    }
}
