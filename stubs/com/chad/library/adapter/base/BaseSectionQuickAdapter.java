/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad:BaseRecyclerViewAdapterHelper),
 * which no reachable registry serves: a RecyclerView adapter over a list of SectionEntity items; header
 * items are bound by convertHeader in the section-head layout, the others by convert in the normal
 * layout. While the list is empty the empty view (setEmptyView) is shown instead. The holder class is
 * the adapter's VH type argument when that has a (View) constructor, else BaseViewHolder.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, VH extends BaseViewHolder>
        extends RecyclerView.Adapter<VH> {
    private static final int EMPTY_VIEW = 0x10000555;

    private final int sectionHeadResId;
    private int layoutResId;
    private List<T> data;
    private FrameLayout emptyLayout;
    private Context context;

    public BaseSectionQuickAdapter(int sectionHeadResId, List<T> data) {
        this.sectionHeadResId = sectionHeadResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseSectionQuickAdapter(int sectionHeadResId, int layoutResId, List<T> data) {
        this(sectionHeadResId, data);
        this.layoutResId = layoutResId;
    }

    protected void setNormalLayout(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(VH helper, T item);

    protected abstract void convertHeader(VH helper, T item);

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        // In this stub the context is null until the first onCreateViewHolder call, because it is
        // taken from the parent there; the library's getContext gives the attached RecyclerView's
        // context and throws if the adapter is not attached yet.
        return context;
    }

    public void setEmptyView(View emptyView) {
        boolean hadEmpty = hasEmptyView();
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        if (!hadEmpty && hasEmptyView()) {
            notifyDataSetChanged();
        }
    }

    private boolean hasEmptyView() {
        return emptyLayout != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return hasEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasEmptyView()) {
            return EMPTY_VIEW;
        }
        return data.get(position).isHeader() ? SectionEntity.HEADER_TYPE : SectionEntity.NORMAL_TYPE;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        if (viewType == EMPTY_VIEW) {
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            view = emptyLayout;
        } else {
            int layout = viewType == SectionEntity.HEADER_TYPE ? sectionHeadResId : layoutResId;
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        return createBaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> type = getClass();
        while (type != null) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseSectionQuickAdapter.class) {
                Type vhType = ((ParameterizedType) superType).getActualTypeArguments()[1];
                if (vhType instanceof Class && vhType != BaseViewHolder.class) {
                    try {
                        Constructor<?> constructor = ((Class<?>) vhType).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (VH) constructor.newInstance(view);
                    } catch (ReflectiveOperationException ignored) {
                        // falls back to BaseViewHolder
                    }
                }
                break;
            }
            type = type.getSuperclass();
        }
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == EMPTY_VIEW) {
            return;
        }
        T item = data.get(position);
        if (item.isHeader()) {
            convertHeader(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
