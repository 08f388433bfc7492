/*
 * Stores groups through an ORMLite dao. Most queries are scoped to the current user id from
 * PreferenceManager, or to "0" when none is stored. add gives a new group the next cGroupId and
 * sortNo, each one above the largest value in the whole table, as reported by getMaxGroupId and
 * getMaxSortNo. getListBean returns the user's groups ordered by defaultv then sortNo, and inserts
 * a default group when there are none; deleteAll builds on that list. SQL errors are printed and
 * reported as null, 0, false or no action instead of being thrown.
 */
package com.dalverix.android.common.db.beandao;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.DatabaseHelper;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OptionalGroupDao extends BaseDao {

    //1.必须包含DatabaseHelper上下文环境
    private DatabaseHelper helper;
    private Context context;

    /**
     * Stays null if the constructor's helper lookup throws. Every query method below goes through
     * it.
     */
    private Dao<OptionalGroupBean, Integer> daoOpen;

    public OptionalGroupDao() {
        this(GlobalBaseApp.getInstance());
    }

    public OptionalGroupDao(Context context) {
        // Only the application context is kept, so no Activity is held by this dao.
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(context.getApplicationContext());
            daoOpen = helper.getDao(OptionalGroupBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //    增加到数据库
    public void add(final List<OptionalGroupBean> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        try {
            daoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // create(list) inserts every bean as a new row, whereas addOrUpdate updates
                    // rows whose id is already stored.
                    daoOpen.create(list);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    增加或者更新到数据库
    public void addOrUpdate(final List<OptionalGroupBean> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        try {
            daoOpen.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // createOrUpdate updates a bean whose id already exists and inserts it
                    // otherwise.
                    for (int i = 0; i < list.size(); i++) {
                        daoOpen.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //1.添加新的自选分组
    public void add(final OptionalGroupBean optionalGroupBean) {
        if (optionalGroupBean == null) return;
        try {
            // Ids are the largest value over all users plus one, and any value the caller set is
            // overwritten. On an empty table both getters return -1, so the first group gets
            // cGroupId 0 and sortNo 0.
            optionalGroupBean.setcGroupId(getMaxGroupId() + 1);
            optionalGroupBean.setSortNo(getMaxSortNo() + 1);
            if (TextUtils.isEmpty(optionalGroupBean.getUpdateDate())) {
                // The timestamp is filled in only when the caller left updateDate empty.
                String date = "" + DateUtils.parseLongToDate(System.currentTimeMillis());
                optionalGroupBean.setUpdateDate(date);
            }

            // The group belongs to the signed-in user, or to "0" when no user id is stored;
            // getDefaultBean reads the rows owned by "0".
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                optionalGroupBean.setUserId("0");
            } else {
                optionalGroupBean.setUserId(userId);
            }
            daoOpen.createOrUpdate(optionalGroupBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //1.添加或更新自选分组
    public void addOrUpdate(final OptionalGroupBean optionalGroupBean) {
        if (optionalGroupBean == null) return;
        try {
            // Unlike add(bean), the ids, sort number and user stay as the caller set them, and
            // only a missing date is filled.
            if (TextUtils.isEmpty(optionalGroupBean.getUpdateDate())) {
                String date = "" + DateUtils.parseLongToDate(System.currentTimeMillis());
                optionalGroupBean.setUpdateDate(date);
            }
            daoOpen.createOrUpdate(optionalGroupBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.获取当前的最大分组id
     */
    public int getMaxGroupId() {
        OptionalGroupBean myChooseBean = null;
        try {
            // Sorting cGroupId descending and taking the first row gives the maximum across every
            // user's rows. -1 means no rows or a query error.
            myChooseBean = daoOpen.queryBuilder().orderBy("cGroupId", false).queryForFirst();
            if (myChooseBean == null) {
                LogUtils.i("myChooseBean\u4e3a\u7a7a\u3002\u3002\u3002");
                return -1;
            } else {
                LogUtils.i("groupId:" + myChooseBean.getcGroupId());
                return myChooseBean.getcGroupId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 3.获取最大分组序号
     */
    public int getMaxSortNo() {
        OptionalGroupBean myChooseBean = null;
        try {
            // Same approach for sortNo: the largest value over all users, or -1 when the table is
            // empty or the query fails.
            myChooseBean = daoOpen.queryBuilder().orderBy("sortNo", false).queryForFirst();
            if (myChooseBean == null) {
                LogUtils.i("myChooseBean\u4e3a\u7a7a\u3002\u3002\u3002");
                return -1;
            } else {
                LogUtils.i("groupId:" + myChooseBean.getSortNo());
                return myChooseBean.getSortNo();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    //4.获取数据列表
    public List<OptionalGroupBean> getListBean() {
        try {
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }

            // Only this user's groups are read, sorted by defaultv and then by sortNo, both
            // ascending.
            List<OptionalGroupBean> list = daoOpen.queryBuilder()
                    .orderBy("defaultv", true)
                    .orderBy("sortNo", true)
                    .where()
                    .eq("userId", userId)
                    .query();


            if (list == null) {
                list = new ArrayList<OptionalGroupBean>();
            }

            // Inserts a default group for this user when none exist and returns it in the list.
            if (list.isEmpty()) {
                OptionalGroupBean bean = new OptionalGroupBean();
                bean.setGroupName("\u81ea\u9009");
                bean.setDefaultv(0);
                // add sets the new group's ids, user and date on this same object before it is
                // appended, so the returned bean matches the stored row.
                add(bean);
                list.add(bean);
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reached only after a SQLException, so callers such as deleteAll can receive null.
        return null;
    }

    //5.查询单个bean,主要依据cGroupId，而不是ogId
    public OptionalGroupBean selectCBean(OptionalGroupBean bean) {
        try {
            // Uses the userId carried by the given bean rather than the current user. The bean
            // must not be null.
            return daoOpen.queryBuilder().orderBy("sortNo", true).where().eq("userId", bean.getUserId()).and().eq("cGroupId", bean.getcGroupId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //5.查询单个bean,主要依据sGroupId，而不是ogId，这里要注意
    public OptionalGroupBean selectSBean(int userId, int sGrouId) {
        try {
            // The user id is passed here as an int, while the other queries pass it as a string.
            return daoOpen.queryBuilder().orderBy("sortNo", true).where().eq("userId", userId).and().eq("sGroupId", sGrouId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //5.查询单个bean,默认值的存储
    public OptionalGroupBean getDefaultBean() {
        try {
            // in with the single value 0 matches only rows owned by user 0, the owner used when
            // nobody is signed in. The row with the smallest sortNo is returned.
            return daoOpen.queryBuilder()
                    .orderBy("sortNo", true)
                    .where().in("userId", 0)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //5.查询当前用户的第一个分组
    public OptionalGroupBean getUserIdBean() {
        try {
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            return daoOpen.queryBuilder().orderBy("sortNo", true).where().eq("userId", userId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //5.查询单个组名bean,主要依据组名，而不是ogId或者sGrouId
    public OptionalGroupBean getSelectName(String groupName) {
        try {
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            // SelectArg binds groupName as a query argument, so quotes in the name do not end up
            // in the SQL text. The match with the smallest sortNo is returned, or null.
            return daoOpen.queryBuilder()
                    .orderBy("sortNo", true)
                    .where().in("userId", userId).and().eq("groupName", new SelectArg(groupName))
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //6.查询数据条数
    public long getListNumber() {
        try {
            // Counts the rows of every user, not only the current one.
            return daoOpen.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //7.根据id删除单个自选
    public long deleteById(int ogId) {
        try {
            // Deletes by the primary key ogId without checking the owner. It returns the number of
            // rows removed, or 0 on error.
            return daoOpen.deleteById(ogId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //8.删除全部自选
    public long deleteAll() {
        try {
            // Removes only the current user's groups. getListBean first inserts a default group
            // when the user has none, so in that case the group is created and then deleted in the
            // same call.
            return daoOpen.delete(getListBean());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //9.根据id更新单个自选
    public long updateById(OptionalGroupBean optionalGroupBean) {
        try {
            // update finds the row by the bean's id field and writes its columns. It returns the
            // updated row count, or 0 on error.
            return daoOpen.update(optionalGroupBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isExistName(String groupName) {
        try {
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            OptionalGroupBean group = daoOpen.queryBuilder()
                    .orderBy("sortNo", true)
                    .where().eq("userId", userId).and().eq("groupName", new SelectArg(groupName))
                    .queryForFirst();
            // True when the current user has a group with exactly this name. A query error also
            // yields false.
            return group != null;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据分组id查询分组
     */
    public OptionalGroupBean selectBean(int id) {
        try {
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            // ogId alone picks the row; the userId condition makes another user's id miss and
            // return null.
            return daoOpen.queryBuilder().orderBy("sortNo", true)
                    .where().eq("ogId", id).and().eq("userId", userId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据合约代码模糊查询
     */
    public List<OptionalGroupBean> selectBean(String contracts) {
        try {
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            // The text is wrapped in %, so any group whose contracts column contains it as a
            // substring matches. SelectArg binds the pattern, and a query error gives null.
            return daoOpen.queryBuilder().orderBy("sortNo", true).where().in("userId", userId).and().like("contracts", new SelectArg("%" + contracts + "%")).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
