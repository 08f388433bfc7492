/*
 * Stores tick-size rows (UpperTickBean) in an ORMLite table and answers price-band lookups over
 * them. Each row is keyed by a code joined with its priceFrom threshold. `add` upserts server rows
 * in one batch, and `getMaxUpDate` reports the newest updateDate. Lookup methods load every row
 * for a code, sort the thresholds and pick the band the price falls in.
 * `getUpperTickByUpperTickCodeAndPrice` caches each code's rows in `upperTickSaveMap` for the life
 * of the instance; `delete`, `deleteByDelflag` and `add` leave that cache untouched.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.db.UpperTickBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetUpperTickBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class UpperTickDao extends BaseDao {

	/**
	 * Stays null if the lookup in the constructor fails; methods that catch only SQLException
	 * would then throw NullPointerException to the caller.
	 */
	private Dao<UpperTickBean,Integer> upperTickDaoOpen;
	private RawDataBaseHelper helper;
	/**
	 * Scratch list reused and cleared by each getExcListByupperTickCode call, so one instance
	 * should not serve that method from two threads at once.
	 */
	private List<Double> priceFromList;
	private Context context;
	/**
	 * Per-code cache of rows ordered by upperTick; only non-empty results are stored, so a code
	 * with no rows is queried again on every call.
	 */
	private Map<String, List<UpperTickBean>> upperTickSaveMap = new HashMap<String, List<UpperTickBean>>();
	public UpperTickDao(Context c) {
		super();
		// Holding the application context rather than the caller's context keeps this DAO from
		// retaining a short-lived component.
		this.context = c.getApplicationContext();
		this.helper = RawDataBaseHelper.getInstance(c.getApplicationContext());
		try {
			this.upperTickDaoOpen = helper.getDao(UpperTickBean.class);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		
	}
	
	public UpperTickDao(){
		this(GlobalBaseApp.getInstance());
	}
	/**
	 * 操作类 -保存涨跌列表数据集
	 */
	public void add(final List<GetUpperTickBean.ScUpperTickBean> upperTickList) {
		try {
			// All upserts run as one batch; a SQLException on one row is logged and the loop goes
			// on to the remaining rows.
			upperTickDaoOpen.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					for(int i=0;i<upperTickList.size();i++){
						UpperTickBean bean = UpperTickBean.getInstence();
						// The key is the code text followed by the priceFrom text, e.g. code A and
						// priceFrom 100 give A100; the primary-key getters below rely on this
						// exact concatenation.
						bean.setPrimaryKey(CommonUtils.fillIfEmpty(upperTickList.get(i).getUpperTickCode()+upperTickList.get(i).getPriceFrom()));
						bean.setUpdateDate(CommonUtils.fillIfEmpty(upperTickList.get(i).getUpdateDate()));
						bean.setDotNum(upperTickList.get(i).getDotNum());
						bean.setLowerTick(upperTickList.get(i).getLowerTick());
						bean.setPriceFrom(CommonUtils.fillIfEmpty(upperTickList.get(i).getPriceFrom()));
						bean.setProductDot(upperTickList.get(i).getProductDot());
						bean.setUpperTick(upperTickList.get(i).getUpperTick());
						bean.setUpperTickCode(CommonUtils.fillIfEmpty(upperTickList.get(i).getUpperTickCode()));
						bean.setDelFlag(CommonUtils.fillIfEmpty(upperTickList.get(i).getDelFlag()));
						try {
							upperTickDaoOpen.createOrUpdate(bean);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					return null;
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 操作类 -查询最大的更新日期
	 */
	public String getMaxUpDate(){
		UpperTickBean bean = null;
		try {
			// Sorting descending on updateDate and taking the first row yields the maximum; an
			// empty table gives null.
			bean = upperTickDaoOpen.queryBuilder()
								   .orderBy("updateDate", false)
							 	   .queryForFirst();
			if (bean == null) {
				return null;
			}
			return bean.getUpdateDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 操作类 -根据delFlag=1删除
	 */
	public void deleteByDelflag(){
		try {
			DeleteBuilder<UpperTickBean, Integer> dBuilder = upperTickDaoOpen.deleteBuilder();
			Where<UpperTickBean, Integer> where = dBuilder.where();
			where.eq("delFlag", "1");
			dBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 操作类 -根据upperTickCode获取dotNum
	 */
	public int getDotNumByUpperTickCode(String upperTickCode,String currPrice){
		List<UpperTickBean> uList = null;
		// 4 is returned for an empty price, a null code, a zero price, a code with no rows, a
		// price matching no band, or any exception.
		int defaultDotNum = 4;
		if(CommonUtils.isEmpty(currPrice) || upperTickCode==null){
			return defaultDotNum;
		}
		// Parsed outside the try, so a non-numeric currPrice throws NumberFormatException to the
		// caller.
		double currPriceDou = Double.parseDouble(currPrice);
		try {
			uList = upperTickDaoOpen.queryBuilder().where().eq("upperTickCode", upperTickCode).query();
			if(currPriceDou ==0){
				return defaultDotNum;
			}
			if(uList == null || uList.size() == 0){
				return defaultDotNum;
			}
			if(uList.size() == 1){
				return uList.get(0).getDotNum();
			}
			
			// Bands are half-open, [pf[i], pf[i+1]). With thresholds 1, 10 and 100: price 0.5
			// takes the row at 1, price 5 takes the row at 1, and price 200 takes the row at 100.
			List<Double> pfList = new ArrayList<Double>();
			for(int ss=0;ss<uList.size();ss++){
				pfList.add(Double.parseDouble(uList.get(ss).getPriceFrom()));
			}
			Collections.sort(pfList);
			if(currPriceDou < pfList.get(0)){
				for(int i=0;i<uList.size();i++){
					if(Double.parseDouble(uList.get(i).getPriceFrom())==pfList.get(0)){
						return uList.get(i).getDotNum();
					}
				}
			}else if(currPriceDou >= pfList.get(pfList.size()-1)){
				for(int i=0;i<uList.size();i++){
					if(Double.parseDouble(uList.get(i).getPriceFrom())==pfList.get(pfList.size()-1)){
						return uList.get(i).getDotNum();
					}
				}
			}else{
				// This branch runs only when the price is below the last threshold, so a matching
				// i is found before i+1 can run past the end.
				for(int i=0;i<pfList.size();i++){
					 if(currPriceDou >= pfList.get(i) && currPriceDou < pfList.get(i+1)){
						 for(int j=0;j<uList.size();j++){
							 // The row is found again by exact double equality between its parsed
							 // priceFrom and the sorted threshold.
							 if(Double.parseDouble(uList.get(j).getPriceFrom())==pfList.get(i)){
								 return uList.get(j).getDotNum();
							 }
						 }
					 }
				}
			}
			return defaultDotNum;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultDotNum;
	}
	
	/**
	 * 操作类 -根据upperTickCode获取priceFrom
	 */
	public String getPriceFromByUpperTickCode(String upperTickCode,double currPrice){
		List<UpperTickBean> uList = null;
		try {
			uList = upperTickDaoOpen.queryBuilder().where().eq("upperTickCode", upperTickCode).query();
			List<Double> pfList = new ArrayList<Double>();
			// A code with no rows gives "0". A single row returns its stored priceFrom text as is;
			// every other path returns the threshold passed through formatDotZero.
			if(uList.size() == 0 || uList== null){
				return "0";
			}
			if(uList.size() == 1){
				return uList.get(0).getPriceFrom();
			}
			for(int ss=0;ss<uList.size();ss++){
				pfList.add(Double.parseDouble(uList.get(ss).getPriceFrom()));
			}
			Collections.sort(pfList);
			if(currPrice < pfList.get(0)){
				return  ArithDecimal.formatDotZero(pfList.get(0))+"";
			}
			if(currPrice >= pfList.get(pfList.size()-1)){
				return  ArithDecimal.formatDotZero(pfList.get(pfList.size()-1))+"";
			}
			// An exact match returns that threshold, and a price strictly between two thresholds
			// returns the lower one. The index stays in range because the price is below the last
			// threshold here.
			for(int i = 0; i < pfList.size();i++){
				if(currPrice == pfList.get(i)){
					return ArithDecimal.formatDotZero(pfList.get(i))+"";
				}
				if(currPrice > pfList.get(i) && currPrice < pfList.get(i+1)){
					return  ArithDecimal.formatDotZero(pfList.get(i))+"";
				}
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Builds one ExcComUpperTick per threshold in ascending price order. Each field comes from a
	 * separate primary-key query, so each threshold costs four queries after the first.
	 */
	public List<ExcComUpperTick> getExcListByupperTickCode(String upperTickCode){
		List<UpperTickBean> uList = null;
		try {
			uList = upperTickDaoOpen.queryBuilder().where().eq("upperTickCode", upperTickCode).query();
			if(uList == null || uList.size() == 0 ){
				return null;
			}
			if(priceFromList==null){
				priceFromList = new ArrayList<Double>();
			}else{
				priceFromList.clear();
			}
			for(int j = 0; j < uList.size();j++){
				priceFromList.add(Double.parseDouble(uList.get(j).getPriceFrom()));
			}
			Collections.sort(priceFromList);
			List<ExcComUpperTick> cList = new ArrayList<ExcComUpperTick>();
			for(int i = 0; i < priceFromList.size();i++){
				ExcComUpperTick comUpperTick = new ExcComUpperTick();
				
				// The key is rebuilt from the threshold's text after subZeroAndDot. If that
				// differs from the stored priceFrom text, the four getters find no row and fill 0.
				String pf = ArithDecimal.subZeroAndDot(priceFromList.get(i)+"");
				
				comUpperTick.setFPriceFrom(pf);
				comUpperTick.setFUpperTickCode(upperTickCode);
				comUpperTick.setFDotNum(getDotNumByPrimaryKey(upperTickCode + pf));
				comUpperTick.setFLowerTick(getLowerTickByPrimaryKey(upperTickCode + pf));
				comUpperTick.setFProductDot(getProductDotByPrimaryKey(upperTickCode + pf));
				comUpperTick.setFUpperTick(getUpperTickByPrimaryKey(upperTickCode + pf));
				cList.add(comUpperTick);
			}
			
			return cList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Refills the shared Global.stockPriceFromList in ascending order. If the code has no rows,
	 * the list holds the single value 0. If the query throws, the list is left as it was, since
	 * the clear comes after the query.
	 */
	public void getStockProceFromListByUpperTickCode(String upperTickCode){
		List<UpperTickBean> uList = null;
		try {
			uList = upperTickDaoOpen.queryBuilder().where().eq("upperTickCode", upperTickCode).query();
			Global.stockPriceFromList.clear();
			if(uList != null && uList.size() > 0 ){
				for(int j = 0; j < uList.size();j++){
					Global.stockPriceFromList.add(Double.parseDouble(uList.get(j).getPriceFrom()));
				}
				Collections.sort(Global.stockPriceFromList);
			}else{
				Global.stockPriceFromList.add(0d);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * 操作类 -根据primaryKey获取dotNum
	 */
	public int getDotNumByPrimaryKey(String primaryKey){
		UpperTickBean bean = null;
		try {
			bean = upperTickDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if(bean==null){
				return 0;
			}
			return bean.getDotNum();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 操作类 -根据primaryKey获取lowerTick
	 */
	public int getLowerTickByPrimaryKey(String primaryKey){
		UpperTickBean bean = null;
		try {
			bean = upperTickDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if(bean==null){
				return 0;
			}
			return bean.getLowerTick();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 操作类 -根据primaryKey获取upperTick
	 */
	public double getUpperTickByPrimaryKey(String primaryKey){
		UpperTickBean bean = null;
		try {
			bean = upperTickDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if(bean==null){
				return 0;
			}
			return bean.getUpperTick();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 操作类 -根据primaryKey获取productDot
	 */
	public double getProductDotByPrimaryKey(String primaryKey){
		UpperTickBean bean = null;
		try {
			bean = upperTickDaoOpen.queryBuilder().where().eq("primaryKey", primaryKey).queryForFirst();
			if(bean==null){
				return 0;
			}
			return bean.getProductDot();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 操作类 -全部删除
	 */
	public void delete(){
		try {
			// Removes every row with raw SQL. The per-code cache and the scratch price list are
			// not cleared, so cached lookups can still return deleted rows.
			upperTickDaoOpen.updateRaw("delete from uppertick");
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A second call does nothing because helper becomes null. upperTickDaoOpen still refers to the
	 * DAO obtained from the released helper.
	 */
	public void releaseHelper(){
		if (helper!=null) {
			OpenHelperManager.releaseHelper();
			helper.close();
			helper = null;
		}		
	}

	/**
	 * 根据UpperTickCode和价格  查找UpperTickBean<br>
	 * 1. 查询出代码所有的渲染数据<br>
	 * 2. 比较给定价格和渲染数据的大小,并取出最近的渲染数据<br>
	 * 3. 返回最终的UpperTickBean<br>
	 * @param UpperTickCode
	 * @param price 价格
	 * @return UpperTickBean  如果没查到 dotNum赋值为2<br>
	 */
	public UpperTickBean getUpperTickByUpperTickCodeAndPrice(String UpperTickCode,double price,boolean isUpMove) {
		// Fallback bean with upperTick 0 and dotNum 2, returned when the code has no rows, when no
		// band matches, or on a SQLException.
		UpperTickBean lastBean = UpperTickBean.getInstence();
		lastBean.setUpperTick(0);
		lastBean.setDotNum(2);
		
		List<UpperTickBean> upperTickList = null;
		try {
			upperTickList = upperTickSaveMap.get(UpperTickCode);
			if(upperTickList == null || upperTickList.isEmpty()){
				// Rows are ordered by upperTick, not priceFrom. The band checks below treat list
				// order as ascending priceFrom, so both columns must rise together.
				upperTickList = upperTickDaoOpen.queryBuilder().orderBy("upperTick", true).where().eq("upperTickCode", UpperTickCode).query();
				if(upperTickList != null && !upperTickList.isEmpty()){
					upperTickSaveMap.put(UpperTickCode, upperTickList);
				}
			}
			
			if(upperTickList == null || upperTickList.isEmpty()){
				return lastBean;  //如果没查到upperTickList则返回空bean
			}
						
			// The price is first rounded to two decimals. A price below the first threshold maps
			// to the first row, and one above the last maps to the last row.
			if (getTwoDecimal(price) < Double.parseDouble(upperTickList.get(0).getPriceFrom().trim())) {
				return upperTickList.get(0);
			} else if (getTwoDecimal(price) > 
					Double.parseDouble(upperTickList.get(upperTickList.size()-1).getPriceFrom().trim())) {
				return upperTickList.get(upperTickList.size()-1);
			} else {
				// With thresholds 1, 10 and 100, price 5 gives the row at 1. Price 10 gives the
				// row at 10 when moving up and the row at 1 when moving down. At the first
				// threshold a down move stays on row 0. At the last threshold the strict check
				// fails before reading i+1.
				for (int i = 0; i < upperTickList.size(); i++) {
					if (getTwoDecimal(price) >
							Double.parseDouble(upperTickList.get(i).getPriceFrom().trim()) &&
							getTwoDecimal(price) <
							Double.parseDouble(upperTickList.get(i + 1).getPriceFrom().trim())) {
						return upperTickList.get(i);
					} else if (getTwoDecimal(price) == 
							Double.parseDouble(upperTickList.get(i).getPriceFrom().trim())) {
						
						
						 if(isUpMove){
						
						 
							return upperTickList.get(i);
						 }else{  
							 //... 向下移动 目的: 现在upperTickList 集合是递增排列的在实际业务移动上, 以pirceFrom集合为中心有扇形的效果
							 // 也就是价格上移则一阶一阶向上移动,反之刚好相反
							 if(i == 0){
								 return upperTickList.get(i);		
							 }else{
								return upperTickList.get(i-1);
							 }	 
						 }	
					}
				}
				// Reached only when the rounded price matches no band, for instance if the list is
				// not in ascending priceFrom order.
				return lastBean;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lastBean;
	}
	
	private double getTwoDecimal(double num) {
		// Locale.US keeps the decimal separator a dot so parseDouble can read the result; 3.14159
		// formats to 3.14 and parses back to 3.14.
		DecimalFormat dFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(dFormat.format(num));
	}
}
