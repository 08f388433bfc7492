/*
 * Backs an AdapterView of questions with one highlighted row. setSelected stores the index and
 * calls notifyDataSetChanged, and getView then colours the matching row's text #2072cf and all
 * others #666666. The text is the default question, or question_en when Global.appUseUSLanguage is
 * set and that field is not empty.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.drateren.beans.QuestionInfo;

import java.util.List;

public class SPQAAdapter extends BaseAdapter {

    private List<QuestionInfo> datas;  // 声明一个 datas 列表
    private LayoutInflater inflater;  // 声明一个 inflater，inflater用于加载xml布局
    private Context context;  // 声明一个 context

    int colorSelected = Color.parseColor("#2072cf");
    int colorUnSelected = Color.parseColor("#666666");

    public SPQAAdapter(List<QuestionInfo> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Any int is accepted, and an index outside 0 to getCount() - 1 leaves no row highlighted.
     */
    private int selectedPositn = 0;  //当前选中位置，默认第一项

    public void setSelected(int position) {
        selectedPositn = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from it.
        return datas == null ? 0 : datas.size();
    }


    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row inflated on every call, so nothing from a
        // recycled row carries over.
        convertView = inflater.inflate(R.layout.item_qa, parent, false);

        convertView.findViewById(R.id.layout).setBackgroundColor(context.getResources().getColor(R.color.color_transparent));

        TextView textView = (TextView) convertView.findViewById(R.id.textView);

        QuestionInfo questionInfo = datas.get(position);  // 取得QuestionInfo对象

        if(selectedPositn == position){  // 判断是否选中
            textView.setTextColor(colorSelected);  // 设置选中文字颜色
        }
        else{
            textView.setTextColor(colorUnSelected);  // 设置未选中文字颜色
        }

        if (!Global.appUseUSLanguage) {
            textView.setText(questionInfo.question);  // 设置问题文本
        } else {
            textView.setText(CommonUtils.isEmpty(questionInfo.question_en)? questionInfo.question: questionInfo.question_en);  // 英文为空时显示中文问题
        }

        return convertView;
    }
}
