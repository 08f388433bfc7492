/*
 * Renders each string of a grid of stock-pick indicators as a title and an optional content label,
 * and fills the content of the first six cells from the selections held in a
 * StockPickConditionEntity. convert first draws the cell from the string alone. For positions 0 to
 * 5 it then forces the content visible in the theme colour. Each of those positions next maps its
 * own model code, and for the two custom modes its parameter list, to a description, or hides the
 * content again and restores the base colour when no model matches. Clicks are passed, with the
 * holder, string and position, to an optional FinancialGridItemClick set through the setter.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

/**
 * @desc 智能选股技术指标的网格布局适配器
 */
public class FinancialGridAdapter extends CommonAdapter<String> {

    /**
     * Holds the split parts of the string being bound. It is overwritten on every bind, so it is
     * only meaningful inside a single convert call.
     */
    private String[]  temp=null;
    private FinancialGridItemClick financialGridItemClick;
    /**
     * The entity is kept by reference and read on every bind, so each rebind shows its values at
     * that moment. It must not be null when positions 0 to 5 are bound, because their branches
     * call its getters directly.
     */
    private StockPickConditionEntity stockPickConditionEntity;
    /**
     * Used only to load the string resources that make up the content descriptions.
     */
    private Context mContext;

    /**
     * The entity given here is the one read for positions 0 to 5 on every later bind.
     */
    public FinancialGridAdapter(Context context, int layoutId, List<String> datas,StockPickConditionEntity stockPickConditionEntity) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.stockPickConditionEntity = stockPickConditionEntity;
    }

    /**
     * The listener is optional; while it is null, taps on an item do nothing.
     */
    public void setFinancialGridItemClick(FinancialGridItemClick financialGridItemClick) {
        this.financialGridItemClick = financialGridItemClick;
    }

    /**
     * Three steps run in order: plain rendering from the string, the override for the first six
     * positions, and attaching the click listener. Later steps overwrite text, visibility and
     * colour set by earlier ones.
     */
    @Override
    protected void convert(ViewHolder holder, String showPick, int position, List payloads) {
        // A limit of -1 keeps trailing empty parts. "MA-" therefore splits into ["MA", ""], so
        // temp[1] exists and is empty. For "A-B-C" only the first two parts are used.
        if (showPick.contains("-")){
            temp = showPick.split("-", -1);
            holder.setText(R.id.tv_name_title,temp[0]);
            // An empty part after the dash means nothing is selected: the content is hidden and
            // the title uses the base text colour.
            if (temp[1].equals("")){
                holder.setVisible(R.id.tv_name_content,false);
                //设置前面无勾选文字颜色
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }else{
                // A non-empty part is shown as the content, and both labels take the theme colour.
                holder.setText(R.id.tv_name_content,temp[1]);
                holder.setVisible(R.id.tv_name_content,true);
                //设置前面勾选文字颜色
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_theme_color2",false));
                holder.setTextColor(R.id.tv_name_content, ThemeChangeUtil.getColor("base_theme_color2",false));
            }
        }else{
            // Without a dash the whole string is the title. The content is cleared and hidden so
            // that text from a recycled holder does not stay visible.
            holder.setText(R.id.tv_name_title,showPick);
            holder.setText(R.id.tv_name_content,"");
            holder.setVisible(R.id.tv_name_content,false);
            holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
        }
        // Positions 0 to 5 always start with a visible content label in the theme colour, whatever
        // the string held. Each branch below either writes that content or hides it again and
        // resets the title colour. Positions 6 and above keep the plain rendering.
        if (position < 6){
            //统一设置文字颜色
            holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_theme_color2",false));
            holder.setTextColor(R.id.tv_name_content, ThemeChangeUtil.getColor("base_theme_color2",false));
            //显示右边文字
            holder.setVisible(R.id.tv_name_content,true);
        }
        //设置隐藏图标
        holder.setVisible(R.id.iv_title_more,false);

        // Model_MA 1 and 2 show fixed texts, 3 builds a custom description from Param_MA, and any
        // other value (for example 0) hides the content.
        if (position == 0){  //如果当前是移动平均
            if (stockPickConditionEntity.getModel_MA() == 1){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text12));
            }else if (stockPickConditionEntity.getModel_MA() == 2){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text13));
            }else if (stockPickConditionEntity.getModel_MA() == 3){  //当前是自定义
                // Each Param_MA entry is read as a list: index 0 and index 1 are the two MA
                // periods, and index 2 picks the relation text (1 gives stockpick_text6, 2 gives
                // text7, 3 gives text16, 4 gives text17). Entries with any other code add nothing.
                // For example [5,10,1] and [10,20,2] give "MA5 <text6> MA10,MA10 <text7> MA20".
                StringBuilder stringBuilder = new StringBuilder();
                // The null check is part of the loop condition, so a null parameter list gives
                // zero iterations and an empty result.
                for (int i=0;stockPickConditionEntity.getParam_MA() != null && i<stockPickConditionEntity.getParam_MA().size();i++){
                    if (stockPickConditionEntity.getParam_MA().get(i).get(2) == 1){
                        stringBuilder.append("MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text6));
                        stringBuilder.append(" MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(1));
                        // A comma follows every appended entry except the one at the last index. A
                        // trailing comma left by a skipped last entry is removed after the loop.
                        if(i==stockPickConditionEntity.getParam_MA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }else if(stockPickConditionEntity.getParam_MA().get(i).get(2) == 2){
                        stringBuilder.append("MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text7));
                        stringBuilder.append(" MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_MA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }else if(stockPickConditionEntity.getParam_MA().get(i).get(2) == 3){
                        stringBuilder.append("MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text16));
                        stringBuilder.append(" MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_MA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }else if(stockPickConditionEntity.getParam_MA().get(i).get(2) == 4){
                        stringBuilder.append("MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text17));
                        stringBuilder.append(" MA");
                        stringBuilder.append(stockPickConditionEntity.getParam_MA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_MA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }
                }
                // Example: for entries [5,10,1] and [10,20,9] the loop leaves "MA5 <text6> MA10,".
                // This step trims that to "MA5 <text6> MA10".
                if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length()-1) == ','){
                    stringBuilder.setLength(stringBuilder.length()-1);
                }
                // A custom model that produced no text is shown the same way as having no
                // selection: content hidden and the title in the base colour.
                if (stringBuilder.toString().equals("")){
                    holder.setText(R.id.tv_name_content,"");
                    holder.setVisible(R.id.tv_name_content,false);
                    holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else{
                    holder.setText(R.id.tv_name_content,stringBuilder.toString());
                }
            }else{
                // An unknown MA model code undoes the forced visibility and the theme colour set
                // above.
                holder.setText(R.id.tv_name_content,"");
                holder.setVisible(R.id.tv_name_content,false);
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }
        }else if (position == 1){  //如果当前是指数加权移动平均
            if (stockPickConditionEntity.getModel_EMA() == 1){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text12));
            }else if (stockPickConditionEntity.getModel_EMA() == 2){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text13));
            }else if (stockPickConditionEntity.getModel_EMA() == 3){ // 当前是自定义
                StringBuilder stringBuilder = new StringBuilder();
                // The parameter entries share the layout used for MA: two periods at index 0 and
                // 1, and the relation code at index 2.
                for (int i=0;stockPickConditionEntity.getParam_EMA() != null && i<stockPickConditionEntity.getParam_EMA().size();i++){
                    if(stockPickConditionEntity.getParam_EMA().get(i).get(2) == 1){
                        stringBuilder.append("EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text6));
                        stringBuilder.append(" EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_EMA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }else if(stockPickConditionEntity.getParam_EMA().get(i).get(2) == 2){
                        stringBuilder.append("EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text7));
                        stringBuilder.append(" EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_EMA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }else if(stockPickConditionEntity.getParam_EMA().get(i).get(2) == 3){
                        stringBuilder.append("EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text16));
                        stringBuilder.append(" EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_EMA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }else if(stockPickConditionEntity.getParam_EMA().get(i).get(2) == 4){
                        stringBuilder.append("EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(0));
                        stringBuilder.append(" ");
                        stringBuilder.append(mContext.getString(R.string.stockpick_text17));
                        stringBuilder.append(" EMA");
                        stringBuilder.append(stockPickConditionEntity.getParam_EMA().get(i).get(1));
                        if(i==stockPickConditionEntity.getParam_EMA().size()-1){
                            stringBuilder.append("");
                        }else{
                            stringBuilder.append(",");
                        }
                    }
                }
                // Removes the comma left when the last EMA entry has an unknown relation code.
                if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length()-1) == ','){
                    stringBuilder.setLength(stringBuilder.length()-1);
                }
                // No usable EMA entries hides the content, just as an unknown model code does.
                if (stringBuilder.toString().equals("")){
                    holder.setText(R.id.tv_name_content,"");
                    holder.setVisible(R.id.tv_name_content,false);
                    holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else{
                    holder.setText(R.id.tv_name_content,stringBuilder.toString());
                }
            }else{
                holder.setText(R.id.tv_name_content,"");
                holder.setVisible(R.id.tv_name_content,false);
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }
        }else if (position == 2){  //如果当前是随机指标(KDJ)
            if (stockPickConditionEntity.getModel_KDJ() == 1){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text22));
            }else if (stockPickConditionEntity.getModel_KDJ() == 2){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text23));
            }else if (stockPickConditionEntity.getModel_KDJ() == 3){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text24));
            }else if (stockPickConditionEntity.getModel_KDJ() == 4){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text25));
            }else if (stockPickConditionEntity.getModel_KDJ() == 5){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text26));
            }else if (stockPickConditionEntity.getModel_KDJ() == 6){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text27));
            }else{
                holder.setText(R.id.tv_name_content,"");
                holder.setVisible(R.id.tv_name_content,false);
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }
        }else if (position == 3){  //如果当前是相对强弱指标(RSI)
            if (stockPickConditionEntity.getModel_RSI() == 1){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text22));
            }else if (stockPickConditionEntity.getModel_RSI() == 2){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text23));
            }else if (stockPickConditionEntity.getModel_RSI() == 3){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text24));
            }else if (stockPickConditionEntity.getModel_RSI() == 4){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text25));
            }else if (stockPickConditionEntity.getModel_RSI() == 5){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text26));
            }else if (stockPickConditionEntity.getModel_RSI() == 6){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text27));
            }else{
                holder.setText(R.id.tv_name_content,"");
                holder.setVisible(R.id.tv_name_content,false);
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }
        }else if (position == 4){  //如果当前是平滑异同移动平均(MACD)
            if (stockPickConditionEntity.getModel_MACD() == 1){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text22));
            }else if (stockPickConditionEntity.getModel_MACD() == 2){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text23));
            }else if (stockPickConditionEntity.getModel_MACD() == 3){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text26));
            }else if (stockPickConditionEntity.getModel_MACD() == 4){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text27));
            }else{
                holder.setText(R.id.tv_name_content,"");
                holder.setVisible(R.id.tv_name_content,false);
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }
        }else if (position == 5){  //如果当前是布林线(BOLL)
            if (stockPickConditionEntity.getModel_BOLL() == 1){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text30));
            }else if (stockPickConditionEntity.getModel_BOLL() == 2){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text29));
            }else if (stockPickConditionEntity.getModel_BOLL() == 3){
                holder.setText(R.id.tv_name_content,mContext.getString(R.string.stockpick_text28));
            }else{
                holder.setText(R.id.tv_name_content,"");
                holder.setVisible(R.id.tv_name_content,false);
                holder.setTextColor(R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            }
        }
        // The listener is replaced on every bind, so a recycled view always reports the string and
        // position of its current item.
        viewListener(holder,position,showPick);
    }

    /**
     *  Adapter组装数据展示监听.
     */
    private void viewListener(ViewHolder holder,final int position,String showPick) {
        //设置Item条目的点击监听事件
        holder.itemView.setOnClickListener(view -> {
            // The listener is read when the tap happens, not when the item is bound, so setting it
            // after binding still takes effect.
            if (financialGridItemClick != null) {
                financialGridItemClick.onFinancialGridClick(holder,showPick,position);
            }
        });
    }

    /**
     * Receives the tapped holder, the raw grid string (including any "-" suffix) and the adapter
     * position.
     */
    public interface FinancialGridItemClick {
        void onFinancialGridClick(ViewHolder holder,String showPick,int position);
    }

}
