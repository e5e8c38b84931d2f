/*
 * Static wrappers over the ORMLite DAOs from the DatabaseHelper singleton keep the history and
 * favorite tables at one row per url by looking the url up before each write. Every method catches
 * SQLException, prints it and falls back to an empty list, null, false or no action, so callers
 * never see the exception. Saving history stamps the current time and reuses the stored row's id.
 * The update methods copy the stored id onto the passed object, so ORMLite rewrites that row
 * instead of adding one.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The viewed (history) and liked (favorite) videos; a video's row is found by its url. */
public class DataDao {

    /**
     * SelectArg binds the url as a query parameter; queryForFirst returns null when no row matches
     * and the first row when several do.
     */
    private static <T> T queryByUrl(Dao<T, Integer> dao, String url) throws SQLException {
        return dao.queryBuilder().where().eq("url", new SelectArg(url)).queryForFirst();
    }

    /** All history, newest first; never null. */
    public static List<VideoHistory> getAllHistory() {
        try {
            // Descending current_time, the timestamp that saveHistory stamps.
            return DatabaseHelper.getInstance().getBrowseHistoryDao().queryBuilder().orderBy("current_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<VideoHistory>();
        }
    }

    /** Stores a viewed video as the newest, replacing its earlier row. */
    public static boolean saveHistory(VideoHistory history) {
        // The time is set before the lookup, so both a new row and a replaced row become the
        // newest in getAllHistory.
        history.current_time = System.currentTimeMillis();
        try {
            Dao<VideoHistory, Integer> dao = DatabaseHelper.getInstance().getBrowseHistoryDao();
            VideoHistory old = queryByUrl(dao, history.url);
            if (old == null) {
                dao.create(history);
            } else {
                // With the old id, update() overwrites that row; every column is replaced by the
                // new object, including its new time.
                history.id = old.id;
                dao.update(history);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Updates the row of the video's url, if there is one, keeping its time. */
    public static void updateHistory(VideoHistory history) {
        try {
            Dao<VideoHistory, Integer> dao = DatabaseHelper.getInstance().getBrowseHistoryDao();
            VideoHistory old = queryByUrl(dao, history.url);
            if (old != null) {
                history.id = old.id;
                // Keeping the stored time means an update does not move the video to the top of
                // the history.
                history.current_time = old.current_time;
                dao.update(history);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteHistory(int id) {
        try {
            // deleteById returns the number of rows removed, so false means no row had that id or
            // the delete failed.
            return DatabaseHelper.getInstance().getBrowseHistoryDao().deleteById(id) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** All favorites, newest first; never null. */
    public static List<VideoFavorite> getAllFavorites() {
        try {
            // Newest first holds as long as later inserts get larger generated ids.
            return DatabaseHelper.getInstance().getFavoriteDao().queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<VideoFavorite>();
        }
    }

    public static VideoFavorite getFavorite(int id) {
        try {
            return DatabaseHelper.getInstance().getFavoriteDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static VideoFavorite getFavoriteByUrl(String url) {
        try {
            return queryByUrl(DatabaseHelper.getInstance().getFavoriteDao(), url);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFavorite(String url) {
        // A lookup error also reads as not a favorite, because getFavoriteByUrl returns null then.
        return getFavoriteByUrl(url) != null;
    }

    /** Adds a favorite unless its url is one already. */
    public static boolean saveFavorite(VideoFavorite favorite) {
        try {
            Dao<VideoFavorite, Integer> dao = DatabaseHelper.getInstance().getFavoriteDao();
            // A url that is already a favorite is left untouched and still reports true; only a
            // database error gives false.
            if (queryByUrl(dao, favorite.url) == null) {
                dao.create(favorite);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Updates the row of the video's url, if there is one. */
    public static void updateFavorite(VideoFavorite favorite) {
        try {
            Dao<VideoFavorite, Integer> dao = DatabaseHelper.getInstance().getFavoriteDao();
            VideoFavorite old = queryByUrl(dao, favorite.url);
            if (old != null) {
                // Taking the stored id makes update() target the existing row; with no row,
                // nothing is written.
                favorite.id = old.id;
                dao.update(favorite);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean removeFavorite(String url) {
        try {
            DeleteBuilder<VideoFavorite, Integer> builder = DatabaseHelper.getInstance().getFavoriteDao().deleteBuilder();
            builder.where().eq("url", new SelectArg(url));
            // True when at least one row with the url was deleted; if the url is stored twice,
            // both rows go.
            return builder.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFavorite(int id) {
        try {
            // Unlike deleteHistory, the row count is discarded, so a missing id passes silently.
            DatabaseHelper.getInstance().getFavoriteDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Nothing is kept elsewhere: there is no operation to run. */
    public static boolean runOperation() {
        return true;
    }

    /** Nothing is kept elsewhere: there is nothing to sync. */
    public static boolean sync() {
        return true;
    }
}
