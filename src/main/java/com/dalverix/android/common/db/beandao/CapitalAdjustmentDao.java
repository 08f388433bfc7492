/*
 * Stores and queries capital adjustment records with ORMLite. add converts server JSON beans into
 * CapitalAdjustmentBean rows and upserts them, and getMaxUpDate reports the latest stored
 * updateDate. deleteByDelflag purges rows flagged "1". The lookups return the earliest-dated
 * adjustment, or test existence, by exchange and strike commodity, either from loose keys or from
 * a StockOptionContractBean's fields. The DAO is created once in the constructor.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import java.sql.SQLException;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.CapitalAdjustmentBean;
import com.dalverix.android.common.businessmodel.db.StockOptionContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetCapitalAdjustmentBean;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public class CapitalAdjustmentDao extends BaseDao{
    private Context context;
    private RawDataBaseHelper helper;
    private Dao<CapitalAdjustmentBean, Integer> capitalAdjustmentDaoOpen;

    public CapitalAdjustmentDao(Context context) {
        this.context = context.getApplicationContext();
        helper = RawDataBaseHelper.getInstance(this.context);
        try {
        	capitalAdjustmentDaoOpen = helper.getDao(CapitalAdjustmentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CapitalAdjustmentDao() {
        this(GlobalBaseApp.getInstance());
    }

    /**
     * There is no null check: a null list throws inside the batch, and the outer catch prints it,
     * so nothing is written.
     */
    public void add(final List<GetCapitalAdjustmentBean.ScCapitalAdjustmentBean> stockOptionContractBeanList) {
        try {
        	capitalAdjustmentDaoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < stockOptionContractBeanList.size(); i++) {
                        // Each source element is copied field by field into the bean returned by
                        // getInstence, then written before the next element is handled.
                        CapitalAdjustmentBean instence = CapitalAdjustmentBean.getInstence();
                        instence.setCommodityNo(stockOptionContractBeanList.get(i).getCommodityNo());
                        instence.setContract(stockOptionContractBeanList.get(i).getContract());
                        instence.setCreateBy(stockOptionContractBeanList.get(i).getCreateBy());
                        instence.setCreateDate(stockOptionContractBeanList.get(i).getCreateDate());
                        instence.setDate(stockOptionContractBeanList.get(i).getDate());
                        instence.setDelFlag(stockOptionContractBeanList.get(i).getDelFlag());
                        instence.setExchangeNo(stockOptionContractBeanList.get(i).getExchangeNo());
                        instence.setOriginCommodityNo(stockOptionContractBeanList.get(i).getOriginCommodityNo());
                        instence.setOriginContract(stockOptionContractBeanList.get(i).getOriginContract());
                        instence.setStrickCommodityNo(stockOptionContractBeanList.get(i).getStrickCommodityNo());
                        instence.setStrickPrice(stockOptionContractBeanList.get(i).getStrickPrice());
                        instence.setUpdateBy(stockOptionContractBeanList.get(i).getUpdateBy());
                        instence.setUpdateDate(stockOptionContractBeanList.get(i).getUpdateDate());
                        instence.setVolRatio(stockOptionContractBeanList.get(i).getVolRatio());
                        // The key joins originCommodityNo and date with no separator, e.g. "AB"
                        // and "123" give "AB123". createOrUpdate then replaces any stored row with
                        // that pair, and a later duplicate in the same list overwrites an earlier
                        // one.
                        instence.setPrimaryKey(stockOptionContractBeanList.get(i).getOriginCommodityNo()+stockOptionContractBeanList.get(i).getDate());
                        try {
                        	capitalAdjustmentDaoOpen.createOrUpdate(instence);
                        } catch (SQLException e) {
                            // A failing row is printed and skipped; the remaining rows are still
                            // written.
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
    
    //获取最新的updateDate日期
    public String getMaxUpDate() {
    	try {
    		// Sorting updateDate descending and taking the first row yields the largest stored
    		// value; the result is null when the table is empty or the query fails.
    		CapitalAdjustmentBean capitalCurrData = capitalAdjustmentDaoOpen.queryBuilder().orderBy("updateDate", false).queryForFirst();
    		if (capitalCurrData!=null) {
    			return capitalCurrData.getUpdateDate();
			}else {
				return null;
			}
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
    }

    //删除有delFlag = 1的数据
	public void deleteByDelflag() {
		try {
			DeleteBuilder<CapitalAdjustmentBean, Integer> deleteBuilder = capitalAdjustmentDaoOpen.deleteBuilder();
			// Only rows whose delFlag equals "1" are removed; errors are printed and swallowed.
			deleteBuilder.where().eq("delFlag","1");
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    //按日期升序获取第一条调整数据
	public CapitalAdjustmentBean getLastCapitalData(String exchangeNo,String strickCommodityNo) {
    	try {
    		// Ascending order on date makes queryForFirst return the earliest-dated match for the
    		// exchange and strike commodity; null when nothing matches or on error.
    		return capitalAdjustmentDaoOpen.queryBuilder().orderBy("date", true)
    				.where().eq("exchangeNo", exchangeNo)
    				.and().eq("strickCommodityNo", strickCommodityNo)
    				.queryForFirst();
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
	}
	
	
	/**
	 * Narrower than the two-key overload: the contract's strike price and commodity number must
	 * also match, and the earliest-dated such row is returned.
	 */
	public CapitalAdjustmentBean getLastCapitalData(StockOptionContractBean stockOptionContractBean) {
    	try {
    		return capitalAdjustmentDaoOpen.queryBuilder().orderBy("date", true)
    				.where()
    				.eq("strickCommodityNo", stockOptionContractBean.getStrikeCommodityNo())
    				.and().eq("exchangeNo", stockOptionContractBean.getExchangeNo())
    				.and().eq("strickPrice", stockOptionContractBean.getStrikePrice())
    				.and().eq("commodityNo", stockOptionContractBean.getCommodityNo())
    				.queryForFirst();
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
	}

    
    /**
	 * 判断详情中，是否具有调整数据
	 */
    public boolean isHaveStock(String exchangeNo,String strickCommodityNo) {
    	try {
    		CapitalAdjustmentBean queryForFirst = capitalAdjustmentDaoOpen.queryBuilder()
    				.where()
    				.eq("strickCommodityNo", strickCommodityNo)
    				.and().eq("exchangeNo", exchangeNo)
    				.queryForFirst();
		    // True when at least one row matches both keys; false is also returned on error, so
		    // false cannot tell a failed query from no data.
		    return queryForFirst==null?false:true;
		} catch (Exception e) {
		    e.printStackTrace();
		    return false;
		}
    }
    
    
    /**
     * Same existence test as isHaveStock, but it also requires the contract's strike price and
     * commodity number to match.
     */
    public boolean isHaveCapitalUpdate(StockOptionContractBean stockOptionContractBean) {
    	try {
    		CapitalAdjustmentBean queryForFirst = capitalAdjustmentDaoOpen.queryBuilder()
    				.where()
    				.eq("strickCommodityNo", stockOptionContractBean.getStrikeCommodityNo())
    				.and().eq("exchangeNo", stockOptionContractBean.getExchangeNo())
    				.and().eq("strickPrice", stockOptionContractBean.getStrikePrice())
    				.and().eq("commodityNo", stockOptionContractBean.getCommodityNo())
    				.queryForFirst();
		    return queryForFirst==null?false:true;
		} catch (Exception e) {
		    e.printStackTrace();
		    return false;
		}
    }
	
	

}
