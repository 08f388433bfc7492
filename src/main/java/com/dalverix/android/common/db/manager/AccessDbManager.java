package com.dalverix.android.common.db.manager;

import android.util.ArrayMap;

import com.dalverix.android.common.db.beandao.BaseDao;

/**
 * Caches one instance per class name so every create call for the same class returns the same
 * object.
 */
public class AccessDbManager {
    private final static ArrayMap<String, BaseDao> mDBMap = new ArrayMap<>();

    /**
     * Builds the instance through the no-argument constructor on first use. Returns null if the
     * class cannot be instantiated or accessed, and a failed attempt is not cached. The feeds call it
     * from their own threads, so the cache is filled under the class lock.
     */
    public static synchronized <T extends BaseDao> T create(Class<T> modelClass) {

        T dBHelp = null;
        String key = modelClass.getName();
        if(mDBMap.get(key) != null && modelClass.isInstance(mDBMap.get(key))){
            dBHelp = (T)mDBMap.get(key);
        } else {
            try {
                dBHelp = modelClass.newInstance();
                if (dBHelp instanceof BaseDao){
                    mDBMap.put(key,dBHelp);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return dBHelp;
    }
}
