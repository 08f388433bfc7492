/*
 * Area-code picker. It lists hot entries followed by the full list, both loaded from string
 * arrays, with a side index bar and sticky headers, and a search box that narrows the list.
 * listAll holds what the adapter shows and feeds the index bar and decoration, while list keeps
 * the full non-hot entries as the search source. filter rebuilds or hides the index parts, then
 * setFilter replaces the contents of listAll and notifies the adapter. Tapping an item returns its
 * area string to the caller as the "phone" extra with RESULT_OK.
 */
package com.dalverix.android.me.mvvm.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.businessmodel.beans.AreaBean;
import com.dalverix.android.common.utils.SoftKeyboardUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.index.IndexBar.widget.IndexBar;
import com.dalverix.android.common.view.index.suspension.SuspensionDecoration;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.me.R;
import com.dalverix.android.me.mvvm.view.adapter.AreaAdapter;
import com.dalverix.android.me.utils.CharacterParser;
import com.dalverix.android.me.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AreaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    /**
     * The displayed list. After being passed to the adapter and decoration it is only cleared and
     * refilled, never reassigned.
     */
    private List<AreaBean> listAll;
    /**
     * Full non-hot entries, rebuilt only when the query is empty. Search results are drawn from
     * this list alone.
     */
    private List<AreaBean> list;
    private EditText etSearch;
    private RecyclerView rvCompany;
    private IndexBar indexBar;
    private TextView tvSideBarHint;
    private SuspensionDecoration mDecoration;

    /**
     * A single instance is reused; setFilter overwrites its query before each search.
     */
    private CityFilter cityFilter;
    private AreaAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    private void initView() {
        cityFilter = new CityFilter();
        ivActionbarLeft = (ImageView) findViewById(R.id.iv_actionbar_left);
        ivActionbarLeft.setOnClickListener(this);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        etSearch = (EditText) findViewById(R.id.et_search);
        rvCompany = (RecyclerView) findViewById(R.id.rv_company);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        tvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);

        tvActionbarTitle.setText(getString(R.string.area_title));
        LinearLayoutManager layoutManager= new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvCompany.setLayoutManager(layoutManager);
        // A fling closes the keyboard. Returning false lets the normal fling scroll go ahead.
        rvCompany.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                SoftKeyboardUtils.closeKeybord(etSearch, getApplicationContext());
                return false;
            }
        });

        listAll = new ArrayList<>();
        list = new ArrayList<>();

        adapter = new AreaAdapter(getApplicationContext(), listAll);
        rvCompany.setAdapter(adapter);

        mDecoration = new SuspensionDecoration(this, listAll);
        rvCompany.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(layoutManager);//设置RecyclerView的LayoutManager


        // A null query loads the full list with index bar and headers.
        filter(null);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs filter with the trimmed text, and empty text restores the full
                // list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filter(s.toString().trim());
                    }
                });

            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes listAll, which holds exactly the items on screen, including
                // filtered results.
                Intent intent = new Intent();
                intent.putExtra("phone", listAll.get(position).getArea());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * @param filter 筛选条件
     */
    public void filter(String filter) {
        // An empty query rebuilds both lists. Hot entries get a fixed index tag and come first;
        // for example, 3 hot and 200 regular entries give listAll 203 items.
        if (StringUtils.isEmpty(filter)) {
            listAll.clear();
            list.clear();
            List<String> hot = Arrays.asList(getResources().getStringArray(R.array.phones_hot));
            for (int i = 0; i < hot.size(); ++i) {
                AreaBean city = new AreaBean(hot.get(i), true);
                city.setBaseIndexTag("\u70ed");
                listAll.add(city);
            }
            List<String> phones = Arrays.asList(getResources().getStringArray(R.array.phones));
            for (int i = 0; i < phones.size(); ++i) {
                AreaBean city = new AreaBean(phones.get(i));
                list.add(city);
            }

            listAll.addAll(list);
            // Removing before adding keeps the sticky-header decoration from being attached twice.
            rvCompany.removeItemDecoration(mDecoration);
            rvCompany.addItemDecoration(mDecoration);
            indexBar.setVisibility(View.VISIBLE);
        } else {
            // While searching, the headers and index bar are dropped; listAll is left as it is
            // until setFilter.
            rvCompany.removeItemDecoration(mDecoration);
            indexBar.setVisibility(View.GONE);
        }
        indexBar.setmSourceDatas(listAll).invalidate();
        mDecoration.setmDatas(listAll);
        setFilter(filter);
    }

    public void setFilter(String val) {
        List<AreaBean> lt = new ArrayList<>();
        // With an empty value, listAll is copied into itself unchanged. Otherwise only matches
        // from list are kept, so hot entries never show in search results.
        if (TextUtils.isEmpty(val)) {
            lt.clear();
            lt.addAll(listAll);
        } else {
            List<AreaBean> filterDateList = CollectionUtils.filter(list, cityFilter.setFilter(val));
            lt.clear();
            lt.addAll(filterDateList);
        }
        listAll.clear();
        listAll.addAll(lt);
        adapter.notifyDataSetChanged();
    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_actionbar_left) {
            finish();
        }
    }

    /**
     * An empty query matches every entry, and an entry with an empty target never matches.
     * Otherwise an entry matches when its target contains the query or the getSelling form of the
     * target starts with it.
     */
    static class CityFilter implements CollectionUtils.ListFilter<AreaBean> {
        CharacterParser characterParser = new CharacterParser();
        protected String filter;

        @Override
        public boolean filter(AreaBean element) {
            if (StringUtils.isEmpty(filter)) {
                return true;
            } else if (StringUtils.isEmpty(element.getTarget())) {
                return false;
            } else if (element.getTarget().contains(filter) || characterParser.getSelling(element.getTarget()).startsWith(filter)) {
                return true;
            } else {
                return false;
            }
        }


        /**
         * Returns this so it can be passed straight to CollectionUtils.filter.
         */
        public CityFilter setFilter(String val) {
            filter = val;
            return this;
        }
    }

}
