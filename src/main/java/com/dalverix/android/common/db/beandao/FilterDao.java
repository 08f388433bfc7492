/*
 * Persists FilterBean rows through DatabaseHelper's ORMLite DAO. It offers a plain batch insert,
 * batch or single upsert, queries ordered by sort (optionally limited to given show values) and a
 * row count. Failures are printed; queries then return null and the count returns 0.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.FilterBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class FilterDao extends BaseDao {
    private DatabaseHelper helper;
    private Dao<FilterBean, Integer> daoOpen;
    private Context context;

    public FilterDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            // A SQLException here leaves daoOpen null, and later calls then fail inside their own
            // try blocks.
            helper = DatabaseHelper.getHelper(context.getApplicationContext());
            daoOpen = helper.getDao(FilterBean.class);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public FilterDao() {
        this(GlobalBaseApp.getInstance());
    }

    public void add(final List<FilterBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            daoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                	// Inserts the whole list in one create call; existing rows are never updated
                	// on this path.
                	daoOpen.create(list);
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns false when the batch failed, so that nothing of the list was written.
     */
    public boolean addOrUpdate(final List<FilterBean> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        try {
            daoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                    	daoOpen.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

   /**
    * Upserts one bean outside any batch; a null bean is ignored.
    */
   public void addOrUpdate(final FilterBean filterBean) {
		if (filterBean == null) {
			return;
		}
		try {
			daoOpen.createOrUpdate(filterBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public List<FilterBean> getListBean() {
        try{
            // All rows in ascending sort order; null, not an empty list, when the query fails.
            return daoOpen.queryBuilder().orderBy("sort", true).
            		query();
       } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

	public List<FilterBean> getListBean(Object... show) {
		try {
			// in("show", show) keeps rows whose show equals any of the given values, e.g.
			// getListBean(1, 2) returns rows with show 1 or 2, still sorted by sort.
			return daoOpen.queryBuilder().orderBy("sort", true).
					where().in("show", show).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}


	public long getListNumber() {
		try {
			// countOf counts every row; 0 is also returned on failure, so it cannot be told apart
			// from an empty table.
			return daoOpen.queryBuilder().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}





}
