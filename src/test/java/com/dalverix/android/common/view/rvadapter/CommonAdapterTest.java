/*
 * Drives CommonAdapter by hand, without a RecyclerView: an anonymous subclass writes each row's
 * position and item into item_text, and bind creates and binds holders the way a RecyclerView
 * would. One test checks binding, hiding a view and a click with no adapter position. The other
 * adds a header and footer over null slots at the ends of the data.
 */
package com.dalverix.android.common.view.rvadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dalverix.android.common.R;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** CommonAdapter: rows bound by convert, header/footer placeholders, item clicks. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private CommonAdapter<String> adapter(List<String> data) {
        return new CommonAdapter<String>(context, R.layout.item_text, data) {
            @Override
            protected void convert(ViewHolder holder, String s, int position, List<Object> payloads) {
                // The position is prefixed so an assertion shows which position was bound:
                // position 1 with "b" gives "1:b".
                holder.setText(R.id.text, position + ":" + s);
            }
        };
    }

    private ViewHolder bind(CommonAdapter<String> adapter, int position) {
        FrameLayout parent = new FrameLayout(context);
        // The view type is asked for per position, so header and footer positions get their own
        // holders.
        ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        // The payload overload with an empty list performs a full bind.
        adapter.onBindViewHolder(holder, position, Collections.emptyList());
        return holder;
    }

    @Test
    public void convertFillsEachRowAndClicksReachTheListener() {
        CommonAdapter<String> adapter = adapter(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(2, adapter.getItemCount());
        ViewHolder holder = bind(adapter, 1);
        assertEquals("1:b", ((TextView) holder.getView(R.id.text)).getText().toString());
        holder.setVisible(R.id.text, false);
        assertEquals(View.GONE, holder.getView(R.id.text).getVisibility());

        // A one-element array lets the anonymous listener record the position, and -1 means it was
        // never called.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder h, int position) {
                clicked[0] = position;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder h, int position) {
                return false;
            }
        });
        // Not attached to a RecyclerView: no adapter position, so the click is not reported.
        holder.getConvertView().performClick();
        assertEquals(-1, clicked[0]);
    }

    @Test
    public void headerAndFooterTakeTheirPlaceholderRows() {
        // The nulls at both ends are the placeholder slots that the header and footer rows take.
        List<String> data = new ArrayList<>(Arrays.asList(null, "x", null));
        CommonAdapter<String> adapter = adapter(data);
        assertFalse(adapter.isHasHeader());
        // The cast gives the lambda its target type, and the data passed here ("head") reaches the
        // lambda as d, producing "Hhead".
        adapter.addHeaderView("head", R.layout.item_text, (CommonAdapter.Convert<Object>) (h, d, p, pl) -> h.setText(R.id.text, "H" + d));
        adapter.addFooterView("foot", R.layout.item_text, (CommonAdapter.Convert<Object>) (h, d, p, pl) -> h.setText(R.id.text, "F" + d));
        assertTrue(adapter.isHasHeader() && adapter.isHasFooter());
        assertEquals(CommonAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(CommonAdapter.TYPE_ITEM, adapter.getItemViewType(1));
        assertEquals(CommonAdapter.TYPE_FOOTER, adapter.getItemViewType(2));
        assertEquals("Hhead", ((TextView) bind(adapter, 0).getView(R.id.text)).getText().toString());
        // "1:x" shows that convert receives the adapter position, with the header slot counted.
        assertEquals("1:x", ((TextView) bind(adapter, 1).getView(R.id.text)).getText().toString());
        assertEquals("Ffoot", ((TextView) bind(adapter, 2).getView(R.id.text)).getText().toString());
    }
}
