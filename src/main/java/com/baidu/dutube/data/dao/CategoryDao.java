/*
 * Reads and writes Category rows through ORMLite, with every lookup and delete filtered by the
 * language from LocaleUtils.getLanguage(). Four prepared statements are built on first use and
 * kept in static fields. Each call binds fresh values into their argument holders by position
 * before running them, so the same statement object serves every call. Id lookups feed the
 * last-update and max-page getters and setters. saveCategories either inserts a first list
 * numbered by position or hands it to mergeCategories, and loadDefaultCategories parses a bundled
 * JSON asset and passes it to replaceCategories.
 */
package com.baidu.dutube.data.dao;

import android.text.TextUtils;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LocaleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDao {
    /**
     * These cached statements stay null until their prepare method runs and are then shared by
     * every caller, so values bound by one call stay in place until the next call overwrites them.
     */
    static PreparedQuery<Category> addedSortedQuery;
    static PreparedDelete<Category> deleteByLanguage;
    static PreparedQuery<Category> sortedByLanguageQuery;
    static PreparedQuery<Category> byIdAndLanguageQuery;

    /**
     * Argument index 0 is the language and index 1 is id_number, following the order in which the
     * SelectArgs appear in the where clause; queryCategory binds them in that order.
     */
    private static void prepareByIdAndLanguage() throws SQLException {
        if (byIdAndLanguageQuery == null) {
            SelectArg languageArg = new SelectArg();
            SelectArg idArg = new SelectArg();
            QueryBuilder<Category, Integer> builder = DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            builder.where().eq("language", languageArg).and().eq("id_number", idArg);
            byIdAndLanguageQuery = builder.prepare();
        }
    }

    private static void prepareSortedByLanguage() throws SQLException {
        if (sortedByLanguageQuery == null) {
            SelectArg languageArg = new SelectArg();
            QueryBuilder<Category, Integer> builder = DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            builder.where().eq("language", languageArg);
            // Sorting ascending on order_number returns the categories in the position order that
            // saveCategories and mergeCategories assign.
            builder.orderBy("order_number", true);
            sortedByLanguageQuery = builder.prepare();
        }
    }

    /**
     * Index 0 binds the language and index 1 binds the added flag, so getCategories can fetch
     * either the added or the non-added set in display order.
     */
    private static void prepareAddedSortedByLanguage() throws SQLException {
        if (addedSortedQuery == null) {
            SelectArg languageArg = new SelectArg();
            SelectArg addedArg = new SelectArg();
            QueryBuilder<Category, Integer> builder = DatabaseHelper.getInstance().getCategoryDao().queryBuilder();
            builder.where().eq("language", languageArg).and().eq("added", addedArg);
            builder.orderBy("order_number", true);
            addedSortedQuery = builder.prepare();
        }
    }

    /**
     * Removes every category row of one language in a single statement; mergeCategories and
     * replaceCategories bind the current locale language before running it.
     */
    private static void prepareDeleteByLanguage() throws SQLException {
        if (deleteByLanguage == null) {
            SelectArg languageArg = new SelectArg();
            DeleteBuilder<Category, Integer> builder = DatabaseHelper.getInstance().getCategoryDao().deleteBuilder();
            builder.where().eq("language", languageArg);
            deleteByLanguage = builder.prepare();
        }
    }

    /**
     * Returns 0 both when no row exists for this id in the current language and when the lookup
     * fails, which matches the column default of 0 set by the schema upgrade.
     */
    public static long getLastUpdate(int categoryId){
        Category category = getCategory(categoryId);
        if(category != null){
            return category.lastUpdate;
        }
        return 0l;
    }
    /**
     * Like getLastUpdate, this returns 0 for a missing row, a failed query or an unset column.
     */
    public static int getMaxPage(int categoryId){
        Category category = getCategory(categoryId);
        if(category != null){
            return category.maxPage;
        }
        return 0;
    }

    /**
     * queryCategory handles its own SQLException, so the catch here only sees failures from
     * obtaining the DAO.
     */
    public static Category getCategory(int id){
        Category category;
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            category = queryCategory(dao, id);
        } catch (SQLException e) {
            e.printStackTrace();
            category = null;
        }
        return category;
    }

    /**
     * Query a category of the current language by idNumber.
     *
     * @param dao The Dao to query.
     * @param categoryId The id_number to search for.
     *
     * @return A matching category record, if found; otherwise, NULL.
     */
    public static Category queryCategory(Dao<Category, Integer> dao, int categoryId) {
        try {
            if (byIdAndLanguageQuery == null) {
                prepareByIdAndLanguage();
            }
            // The language goes to index 0 and the id to index 1; swapping them would compare the
            // id against the language column.
            byIdAndLanguageQuery.setArgumentHolderValue(0, LocaleUtils.getLanguage());
            byIdAndLanguageQuery.setArgumentHolderValue(1, categoryId);

            List<Category> result = dao.query(byIdAndLanguageQuery);
            // When several rows share the id and language, the first one the query returns is
            // used; an empty result falls through to null.
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Writes the current wall-clock time in milliseconds to the row for this id in the current
     * language; nothing is written when no such row exists.
     */
    public static void touchLastUpdate(int categoryId){
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            Category category = queryCategory(dao, categoryId);
            if(category != null){
                category.lastUpdate = System.currentTimeMillis();
                dao.update(category);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void setMaxPage(int categoryId,int maxPage){
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            Category category = queryCategory(dao, categoryId);
            if(category != null){
                category.maxPage = maxPage;
                dao.update(category);
            }
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the language has no rows and null when the query fails;
     * saveCategories treats both cases as having nothing stored.
     */
    public static List<Category> getAllCategories() {
        try {
            if (sortedByLanguageQuery == null) {
                prepareSortedByLanguage();
            }
            sortedByLanguageQuery.setArgumentHolderValue(0, LocaleUtils.getLanguage());
            return DatabaseHelper.getInstance().getCategoryDao().query(sortedByLanguageQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Category> getCategories(boolean added) {
        try {
            if (addedSortedQuery == null) {
                prepareAddedSortedByLanguage();
            }
            addedSortedQuery.setArgumentHolderValue(0, LocaleUtils.getLanguage());
            addedSortedQuery.setArgumentHolderValue(1, added);
            return DatabaseHelper.getInstance().getCategoryDao().query(addedSortedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each update is matched by the entity's id column. A SQLException stops the loop and returns
     * false, and rows earlier in the list stay updated.
     */
    public static boolean updateCategories(List<Category> categories) {
        if (categories == null) {
            throw new IllegalArgumentException("Cannot be null");
        }

        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            for (Category category : categories) {
                dao.update(category);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Save a list of categories to the local database, merging it with the stored ones if there are any.
     *
     * @param categories The list of categories to save.
     * @param language Not used.
     *
     * @return false if categories is NULL; otherwise, true.
     */
    public static boolean saveCategories(List<Category> categories, String language) {
        if (categories != null) {
            try {
                Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
                List<Category> originCategories = getAllCategories();
                // On the first save each category is inserted with orderNumber set to its list
                // index, so [A, B, C] are stored as 0, 1, 2. The language is not set on this path,
                // so each row keeps the language its Category already carries.
                if (originCategories == null || originCategories.size() == 0) {
                    int count = categories.size();
                    for (int i = 0; i < count; i++) {
                        Category category = categories.get(i);
                        category.orderNumber = i;
                        dao.create(category);
                    }
                } else {
                    mergeCategories(dao, originCategories, categories);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Returns true even when a SQLException was caught above; false only reports a null
            // list.
            return true;
        }

        return false;
    }

    /**
     * Renumbers the incoming list by position, then walks the stored rows. A stored row that
     * indexOf finds in the incoming list is kept and removed from the incoming list; any other
     * stored row is deleted. Whatever is left in the incoming list is new. If nothing is new, only
     * deletions happen and the kept rows keep their stored order_number. Otherwise the new items
     * are spliced in and the language's rows are rewritten from the merged list.
     */
    private static void mergeCategories(Dao<Category, Integer> dao, List<Category> originCategories,
                                        List<Category> categories) {
        try {
            int count = categories.size();
            for (int i = 0; i < count; i++) {
                Category category = categories.get(i);
                if (category != null) {
                    category.orderNumber = i;
                }
            }
            // Iterates over a copy because the loop removes from originCategories; removing from
            // the list being iterated would throw ConcurrentModificationException.
            for (Category originCategory : new ArrayList<Category>(originCategories)) {
                int idx = categories.indexOf(originCategory);
                if (idx >= 0) {
                    categories.remove(idx);
                } else {
                    dao.delete(originCategory);
                    originCategories.remove(originCategory);
                }
            }
            if (categories.size() > 0) {
                for (Category category : categories) {
                    // Each new item is inserted at its incoming index. For example, with stored
                    // [A, B] and incoming [A, X, B], X gets orderNumber 1, A and B are matched and
                    // removed, and inserting X at index 1 gives [A, X, B].
                    originCategories.add(category.orderNumber, category);
                }
                if (deleteByLanguage == null) {
                    prepareDeleteByLanguage();
                }
                String language = LocaleUtils.getLanguage();
                deleteByLanguage.setArgumentHolderValue(0, language);
                // All rows of the current language are removed before the merged list is
                // re-created. A SQLException partway through the loop below stops it, and the
                // remaining rows are not inserted.
                dao.delete(deleteByLanguage);
                for (Category category : originCategories) {
                    // The language is overwritten only when the locale gives a non-empty value;
                    // otherwise each category keeps its own.
                    if (!TextUtils.isEmpty(language)) {
                        category.language = language;
                    }
                    dao.create(category);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With clearExisting set, the rows of the current locale language are deleted, not the rows of
     * the language argument. The argument only stamps each inserted category, and only when it is
     * non-empty.
     */
    public static boolean replaceCategories(List<Category> categories, String language, boolean clearExisting) {
        if (categories == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        try {
            Dao<Category, Integer> dao = DatabaseHelper.getInstance().getCategoryDao();
            if (clearExisting) {
                if (deleteByLanguage == null) {
                    prepareDeleteByLanguage();
                }
                deleteByLanguage.setArgumentHolderValue(0, LocaleUtils.getLanguage());
                dao.delete(deleteByLanguage);
            }
            for (Category category : categories) {
                if (!TextUtils.isEmpty(language)) {
                    category.language = language;
                }
                dao.create(category);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the asset named from the current language; for example, "en" gives categories_en.json.
     * A missing asset or a read error returns false before any row is touched.
     */
    private static boolean loadDefaultCategories() {
        String language = LocaleUtils.getLanguage();
        int normalFavorites = 0;
        int unFavorites = 0;
        String jsonCategories;
        try (InputStream stream = MainApplication.getInstance().getAssets().open("categories_" + language + ".json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine drops the line breaks, which the JSON parser does not need between
                // tokens.
                buffer.append(line);
            }
            jsonCategories = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        List<Category> categories = new ArrayList<Category>();
        try {
            JSONObject root = new JSONObject(jsonCategories);
            JSONArray jsonArray = root.getJSONArray("categories");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Category category = new Category();
                category.idNumber = jsonObject.getInt("id_number");
                category.label = jsonObject.getString("label");
                category.type = jsonObject.getInt("type");
                category.allowEdit = jsonObject.getBoolean("allow_edit");
                category.indicatorType = jsonObject.getInt("indicator_type");
                category.added = jsonObject.getBoolean("added");
                category.language = language;
                // Without an explicit order_number, added and non-added categories are counted
                // separately. For example, the sequence added, not added, added gets 0, 0, 1.
                if (jsonObject.has("order_number")) {
                    category.orderNumber = jsonObject.getInt("order_number");
                } else {
                    category.orderNumber = category.added ? normalFavorites++ : unFavorites++;
                }
                categories.add(category);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }

        // Passing null keeps the language already set on each category, and clearExisting removes
        // the current language's rows before the defaults are inserted.
        return replaceCategories(categories, null, true);
    }
}
