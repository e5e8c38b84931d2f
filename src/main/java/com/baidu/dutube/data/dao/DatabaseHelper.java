/*
 * Opens the SQLite database data.db through ORMLite at schema version 4 and keeps one process-wide
 * helper built from the application context. onCreate creates every table, and onUpgrade adds
 * columns step by step according to the version the stored file reports. Each DAO getter creates
 * its DAO with getDao on the first call and caches it in a field, so later calls return the same
 * object. The data-access classes in this package reach their DAOs through getInstance().
 */
package com.baidu.dutube.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.HistoryCleanEvent;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.TagFavorite;
import com.baidu.dutube.data.model.TagHistory;
import com.baidu.dutube.data.model.VideoCategoryItem;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.main.MainApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "data.db";
    /**
     * Raising this value makes the framework call onUpgrade with the old version, so each new step
     * needs its own oldVersion check there.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Declared volatile so that a helper published by init is visible to threads that read the
     * field outside the lock in getInstance.
     */
    private static volatile DatabaseHelper _instance = null;

    private Dao<VideoHistory,Integer> browseHistoryDao = null;
    private Dao<VideoFavorite,Integer> favoriteDao = null;
    private Dao<TagHistory,Integer> tagHistoryDao = null;
    private Dao<TagFavorite,Integer> tagFavoriteDao = null;
    private Dao<Category,Integer> categoryDao = null;
    private Dao<PlayTag,Integer> playTagDao = null;
    private Dao<HistoryCleanEvent,Integer> searchHistoryDao = null;
    private Dao<PraiseRecord,Integer> praiseDao = null;
    private Dao<VideoCategoryItem,Integer> categoryItemDao = null;

    /**
     * Stores only the application context, so the helper does not keep an Activity alive; once an
     * instance exists, further calls do nothing.
     */
    public static void init(Context context) {
        DatabaseHelper helper = _instance;
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
            _instance = helper;
        }
    }

    /**
     * The first check skips the lock once the instance exists. Inside the lock, init checks again,
     * so callers racing through getInstance build one helper.
     */
    public static DatabaseHelper getInstance() {
        if (_instance == null) {
            synchronized (DatabaseHelper.class) {
                // Depends on the MainApplication instance already existing when the database is
                // first requested.
                Context context = MainApplication.getInstance().getApplicationContext();
                init(context);
            }
        }
        return _instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. Failures are logged rather than
     * rethrown, so opening continues with whatever tables were created.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, VideoCategoryItem.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoFavorite.class);
            TableUtils.createTableIfNotExists(connectionSource, TagHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, TagFavorite.class);
            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, PlayTag.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryCleanEvent.class);
            TableUtils.createTableIfNotExists(connectionSource, PraiseRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoCategoryItem.class);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate() failed", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // The blocks are cumulative. A version 1 database runs all three in order, while a version
        // 3 database runs only the last one.
        if(oldVersion < 2){
            try {
                TableUtils.createTableIfNotExists(connectionSource, VideoCategoryItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The DEFAULT 0 clause gives existing rows 0 for max_page and last_update, the same
            // value CategoryDao returns for a missing category.
            database.execSQL("ALTER TABLE Category ADD COLUMN  max_page INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE Category ADD COLUMN last_update INTEGER DEFAULT 0");
        }


        if(oldVersion < 3){
            // Existing history rows get -1 for video_classify.
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  video_classify INTEGER DEFAULT -1;");
        }

        if(oldVersion < 4){
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  showType INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE browse_history ADD COLUMN  adStyle INTEGER DEFAULT 1;");
        }
    }

    /**
     * The same caching pattern is used by every getter below: the field is filled on the first
     * call and returned afterwards, with no lock around the check.
     */
    public Dao<VideoHistory, Integer> getBrowseHistoryDao() throws SQLException {
        Dao<VideoHistory, Integer> result = this.browseHistoryDao;
        if (result == null) {
            result = getDao(VideoHistory.class);
            this.browseHistoryDao = result;
        }
        return result;
    }

    public Dao<VideoFavorite, Integer> getFavoriteDao() throws SQLException {
        Dao<VideoFavorite, Integer> result = this.favoriteDao;
        if (result == null) {
            result = getDao(VideoFavorite.class);
            this.favoriteDao = result;
        }
        return result;
    }

    public Dao<TagHistory, Integer> getTagHistoryDao() throws SQLException {
        Dao<TagHistory, Integer> result = this.tagHistoryDao;
        if (result == null) {
            result = getDao(TagHistory.class);
            this.tagHistoryDao = result;
        }
        return result;
    }

    public Dao<TagFavorite, Integer> getTagFavoriteDao() throws SQLException {
        Dao<TagFavorite, Integer> result = this.tagFavoriteDao;
        if (result == null) {
            result = getDao(TagFavorite.class);
            this.tagFavoriteDao = result;
        }
        return result;
    }

    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        Dao<Category, Integer> result = this.categoryDao;
        if (result == null) {
            result = getDao(Category.class);
            this.categoryDao = result;
        }
        return result;
    }

    public Dao<PlayTag, Integer> getPlayTagDao() throws SQLException {
        Dao<PlayTag, Integer> result = this.playTagDao;
        if (result == null) {
            result = getDao(PlayTag.class);
            this.playTagDao = result;
        }
        return result;
    }

    public Dao<HistoryCleanEvent, Integer> getSearchHistoryDao() throws SQLException {
        Dao<HistoryCleanEvent, Integer> result = this.searchHistoryDao;
        if (result == null) {
            result = getDao(HistoryCleanEvent.class);
            this.searchHistoryDao = result;
        }
        return result;
    }

    public Dao<PraiseRecord, Integer> getPraiseDao() throws SQLException {
        Dao<PraiseRecord, Integer> result = this.praiseDao;
        if (result == null) {
            result = getDao(PraiseRecord.class);
            this.praiseDao = result;
        }
        return result;
    }

    public Dao<VideoCategoryItem, Integer> getCategoryItemDao()throws SQLException{
        Dao<VideoCategoryItem, Integer> result = this.categoryItemDao;
        if (result == null) {
            result = getDao(VideoCategoryItem.class);
            this.categoryItemDao = result;
        }
        return result;
    }
}
