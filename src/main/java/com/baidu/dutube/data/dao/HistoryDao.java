/*
 * Reads, appends and wipes the search-history table through DatabaseHelper's search DAO, one
 * HistoryCleanEvent row per keyword entry. SQL errors are printed and swallowed: getAll then
 * yields an empty list and the writes do nothing.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.HistoryCleanEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The search history. */
public class HistoryDao {

    /** All keywords, newest first. */
    public static List<HistoryCleanEvent> getAll() {
        try {
            // Newest first relies on generated ids growing with each insert.
            return DatabaseHelper.getInstance().getSearchHistoryDao().queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<HistoryCleanEvent>();
        }
    }

    public static void insert(HistoryCleanEvent history) {
        try {
            // There is no duplicate check, so the same keywords inserted twice make two rows.
            DatabaseHelper.getInstance().getSearchHistoryDao().create(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        try {
            DatabaseHelper.getInstance().getSearchHistoryDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
