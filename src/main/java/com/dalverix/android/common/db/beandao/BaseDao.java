package com.dalverix.android.common.db.beandao;

/**
 * Common type of every DAO, so that AccessDbManager can cache one instance of each.
 * Each DAO opens its own ORMLite Dao through DatabaseHelper (the user's data) or RawDataBaseHelper
 * (the reference data downloaded from the server).
 */
public abstract class BaseDao {
}
