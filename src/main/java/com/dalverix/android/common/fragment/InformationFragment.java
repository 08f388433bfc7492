/*
 * Shows a paged list of news articles, 20 per page, from one of two sources: the user's collected
 * news, sent with a bearer token, when no id argument is given, or the dynamic news list for the
 * given id. Paging state lives in index: onRefresh resets it to 1 and replaces the list,
 * onLoadmore advances it and appends, and getNews rolls it back when that page fails. Items can be
 * un-collected one at a time or in bulk through cancelCollectNews, after which rows are removed
 * locally or the list is reloaded. Every response posts "tab_service_finish_refresh" on EventBus.
 * The public methods use adapter, so onViewCreated must have run first.
 */
package com.dalverix.android.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.adapter.InformationAdapter;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.http.entity.NewsLiveEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.NewsCollectionBean;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InformationFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the news id that onCreate reads back into nId.
     */
    private static final String PARAM = "param";
    private RecyclerView rvView;
    private List<NewsBean> list;
    private InformationAdapter adapter;
    /**
     * Management mode: while true, item taps neither navigate nor log, and the flag is also pushed
     * to the adapter.
     */
    private boolean isSwipe;
    /**
     * 1-based number of the page being requested; it only goes back to 1 on refresh.
     */
    private int index = 1;
    /**
     * Null selects the collected-news source, and any other value is sent as the id for the
     * dynamic list.
     */
    private String nId;
    /**
     * Mirrors the adapter's select-all state and is reset to false after each collected-list load.
     */
    private boolean isAll = false;
    private HttpAPI httpAPI;
    private Dialog dialog;

    public boolean isSwipe() {
        return isSwipe;
    }

    /**
     * Calls into adapter, so it throws if called before initView has created it.
     */
    public void setSwipe(boolean swipe) {
        isSwipe = swipe;
        adapter.setManagement(isSwipe);
    }

    public boolean isAll() {
        return isAll;
    }

    public static InformationFragment newInstance(String container) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, container);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nId stays null, which puts the fragment in collected-news mode.
        if (getArguments() != null) {
            nId = getArguments().getString(PARAM);
        }

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_information;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        dialog = new CustomDialog(getActivity()).
                createLoadDialog(getString(R.string.loading), false);
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        // without a news id the fragment shows the user's collected news
        boolean isCollect = nId == null;
        rvView = view.findViewById(R.id.rv_view);
        rvView.setLayoutManager(new LinearLayoutManager(getContext()));
        list = new ArrayList<>();
        // The adapter holds this same list instance, so every later change to list must be
        // followed by a notify call.
        adapter = new InformationAdapter(getContext(), list, isCollect);
        rvView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                if (isSwipe)
                    return;

                Bundle bundle = new Bundle();
                // The id is turned into a string by concatenation with the empty string.
                bundle.putString("id", "" + list.get(position).getNewId());
                FirebaseAnalyticsInstance.logEvent("c_news_investment_column_article", bundle);
                ARouter.getInstance().
                        build("/common/WebViewActivity").
                        withString("WebActivityTitle", getString(R.string.app_article_details))
                        .withSerializable("news", list.get(position)).
                        navigation();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift any swiped-open row is closed; returning false lets the
                // RecyclerView still handle the event, so scrolling keeps working.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    adapter.closeItem();
                }
                return false;
            }
        });
        adapter.setListener(new InformationAdapter.OnClickListener() {
            @Override
            public void onClick(View view, String id, int pos) {
                // Single un-collect: the id and position are wrapped in one-element lists, and
                // isOne true makes a success remove just that row in place.
                List<String> ids = new ArrayList<>();
                ids.add(id);
                List<Integer> poss = new ArrayList<>();
                poss.add(pos);
                collection(ids, poss, true);
            }

            @Override
            public void isAll(boolean isAll) {
                setAllText(isAll);
            }
        });

    }

    private void setAllText(boolean b) {
        isAll = b;
    }

    /**
     * Bulk un-collect of the adapter's selection, a map from row position to news id. isOne false
     * makes a success reload from page 1 instead of removing rows one by one.
     */
    public void cancelCollection() {
        Map<Integer, String> datas = adapter.getSelectedItem();
        List<String> ids = new ArrayList<>();
        List<Integer> poss = new ArrayList<>();
        for (Integer integer : datas.keySet()) {
            String code = datas.get(integer);
            ids.add(code);
            poss.add(integer);
        }
        collection(ids, poss, false);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        getNews();
    }


    /**
     * Sends the ids as an array in NewsLiveEntity and, only when the server returns code 0, either
     * removes the given rows or refreshes, depending on isOne. Any other code or a failure leaves
     * the list as it was, apart from closing the loading dialog.
     */
    private void collection(List<String> ids, List<Integer> pos, boolean isOne) {
        String[] idArray = new String[ids.size()];
        for (int j = 0; j < ids.size(); j++) {
            idArray[j] = ids.get(j);
        }
        // The loading dialog opened here is dismissed in both onSuccess and onFail.
        dialog.show();
        String token = PreferenceManager.getInstance().getCurrentToken();
        httpAPI.cancelCollectNews(BaseUrl.HTTP_HOST_LIVE + BaseUrl.NEWS_CANCEL_COLLECT,
                "bearer " + token,
                new NewsLiveEntity(idArray)).enqueue(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                LogUtils.e("teset", data);
                dialog.dismiss();
                if (data.getCode() == 0) {
                    if (isOne) {
                        for (int i = 0; i < pos.size(); i++) {
                            remove(pos.get(i));
                        }
                    } else {
                        onRefresh();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                dialog.dismiss();
                LogUtils.e("teset", message);
            }
        });
    }

    private void getNews() {
        // page holds the number this request was made for, so the callbacks can tell whether index
        // has moved since. Example: at page 2, onLoadmore sets index to 3; if page 3 fails, page
        // and index are both 3 and index returns to 2, so the next load-more asks for page 3
        // again. If a refresh set index to 1 in the meantime, the two differ and nothing is rolled
        // back; page 1 is never rolled back.
        final int page = index;
        if (nId == null) {
            String token = PreferenceManager.getInstance().getCurrentToken();
            httpAPI.collectNewsList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.NEWS_COLLEC_LIST,
                    "bearer " + token,
                    index + "", "20").enqueue(new BaseCallback<BaseBean<NewsCollectionBean>>() {
                @Override
                public void onSuccess(BaseBean<NewsCollectionBean> data) {
                    if (data.getCode() == 0) {
                        // A first page replaces the list; later pages are appended to it.
                        if (index == 1) {
                            list.clear();
                        }
                        list.addAll(data.getData().getRecords());
                        adapter.notifyDataSetChanged();
                        // After a collected-list load the selection is cleared, both here and in
                        // the adapter.
                        setAllText(false);
                        setCancel();
                    } else if (page > 1 && index == page) {
                        index--;
                    }
                    // Posted on success, server error and failure alike, so a listener gets it
                    // after every request ends.
                    EventBus.getDefault().post("tab_service_finish_refresh");
                }

                @Override
                public void onFail(String message) {
                    if (page > 1 && index == page) {
                        index--;
                    }
                    EventBus.getDefault().post("tab_service_finish_refresh");
                }
            });
        } else {
            // The dynamic list needs no token; nId is sent with the page number and the page size
            // of 20.
            httpAPI.dynamicNewsList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.DYNAMIC_NEWS_LIST,
                    nId,
                    index + "", "20").enqueue(new BaseCallback<BaseBean<NewsCollectionBean>>() {
                @Override
                public void onSuccess(BaseBean<NewsCollectionBean> data) {
                    if (data.getCode() == 0) {
                        if (index == 1)
                            list.clear();
                        list.addAll(data.getData().getRecords());
                        adapter.notifyDataSetChanged();
                    } else if (page > 1 && index == page) {
                        index--;
                    }
                    EventBus.getDefault().post("tab_service_finish_refresh");
                }

                @Override
                public void onFail(String message) {
                    if (page > 1 && index == page) {
                        index--;
                    }
                    EventBus.getDefault().post("tab_service_finish_refresh");
                }
            });
        }
    }

    /**
     * Removes the row from the adapter and from the shared list, then rebinds the rows after it so
     * their positions stay current. Example: removing pos 2 from 5 rows leaves 4, so the range is
     * 2 rows starting at 2.
     */
    public void remove(int pos) {
        adapter.remove(pos);
        list.remove(pos);
        adapter.notifyItemRemoved(pos);
        adapter.notifyItemRangeChanged(pos, list.size() - pos);
    }

    public void setAll() {
        adapter.all();
    }

    public void setCancel() {
        adapter.cancel();
    }
    /**
     * Advances the page before fetching; getNews undoes this if that page fails.
     */
    public void onLoadmore() {
        index += 1;
        getNews();
    }

    /**
     * Resets to the first page, so the success handler clears the list before adding the results.
     */
    public void onRefresh() {
        index = 1;
        getNews();
    }
}
