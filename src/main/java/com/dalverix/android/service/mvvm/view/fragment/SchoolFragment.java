/*
 * Lists classes for one type in a three-column grid, loading them from the server page by page, 15
 * at a time. newInstance stores the type in the arguments and onCreate reads it back. The type is
 * sent with each request, and on item click it picks the source value and the analytics event.
 * index is the page number shared by onRefresh, onLoadmore and the request callback. Every
 * finished or failed request posts the tab_service_finish_refresh string on EventBus, which
 * TabServiceFragment uses to stop its refresh indicators.
 */
package com.dalverix.android.service.mvvm.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.ClassesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.SchoolBean;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.service.R;
import com.dalverix.android.service.mvvm.view.adapter.SchoolAdapter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SchoolFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SchoolFragment extends BaseFragment {
    private static final String PARAM = "param";

    private String type;
    private HttpAPI httpAPI;
    private RecyclerView rvView;
    private SchoolAdapter adapter;
    /**
     * Backing list shared with the adapter. It is changed in place, so the adapter shows the
     * changes once notifyDataSetChanged is called.
     */
    private List<ClassesBean> list;

    public static SchoolFragment newInstance(String type) {
        SchoolFragment fragment = new SchoolFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(PARAM);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_school;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);

        rvView = view.findViewById(R.id.rv_view);
        rvView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list = new ArrayList<>();
        adapter = new SchoolAdapter(getContext(), list);
        rvView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The clicked item's id goes into the analytics bundle as a string.
                bundle.putString("id", "" + list.get(position).getId());

                ClassesBean bean = list.get(position);
                // Only a type of exactly "1" gives source 1. Any other value, including a null
                // type when no arguments were set, gives source 2.
                if ("1".equals(type)) {
                    bean.setTypeSource(1);
                    FirebaseAnalyticsInstance.logEvent("c_news_cme_school_article", bundle);
                } else {
                    bean.setTypeSource(2);
                    FirebaseAnalyticsInstance.logEvent("c_news_invest_school_article", bundle);
                }

                Log.e("TAG", "onItemClick: " + bean.toString());

                // The bean itself travels to the web view route as a Serializable extra under
                // "classbean".
                ARouter.getInstance()
                        .build("/common/WebViewActivity")
                        .withSerializable("classbean", bean)
                        .navigation();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        getClasses();
    }

    /**
     * Page number of the latest request, starting at 1.
     */
    private int index = 1;

    private void getClasses() {
        // Records which page this request asks for, so the callback can tell whether index still
        // refers to it when the reply arrives.
        final int page = index;
        httpAPI.schoolClassesList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.SCHOOL_CLASSES_LIST, type, index + "", "15")
                .enqueue(new BaseCallback<BaseBean<SchoolBean>>() {
                    @Override
                    public void onSuccess(BaseBean<SchoolBean> data) {
                        if (data.getCode() == 0) {
                            // When the current page is 1, the results replace the list instead of
                            // being appended; this is how onRefresh drops old rows.
                            if (index == 1) {
                                list.clear();
                            }
                            list.addAll(data.getData().getRecords());
                            adapter.notifyDataSetChanged();
                        } else if (page > 1 && index == page) {
                            index--;
                        }
                        EventBus.getDefault().post("tab_service_finish_refresh");
                    }

                    @Override
                    public void onFail(String info) {
                        if (page > 1 && index == page) {
                            index--;
                        }
                        EventBus.getDefault().post("tab_service_finish_refresh");
                    }
                });
    }

    public void onLoadmore() {
        // Increments before requesting, so the request asks for the next page. A failure undoes
        // this in the callback.
        index++;
        getClasses();
    }

    public void onRefresh() {
        index = 1;
        getClasses();
    }
}
