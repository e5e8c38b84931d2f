/*
 * Stores a per-category list of videos as VideoCategoryItem rows, keyed by category id and the
 * current locale language. saveCategoryItems deletes the existing rows for that pair and then
 * inserts one row per VideoInfo. getCategoryItems reads them back and returns them as VideoInfo
 * objects. Both statements are prepared on first use, cached in static fields and bound by
 * position, with 0 as the category id and 1 as the locale.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.VideoCategoryItem;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.LocaleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoryItemDao {
    static PreparedQuery<VideoCategoryItem> queryByCategoryAndLocale;
    static PreparedDelete<VideoCategoryItem> deleteByCategoryAndLocale;

	private static void prepareQuery() throws SQLException{
		if(queryByCategoryAndLocale == null){
			SelectArg categoryIdArg = new SelectArg();
			SelectArg localeArg = new SelectArg();
			QueryBuilder<VideoCategoryItem, Integer> qb = DatabaseHelper.getInstance().getCategoryItemDao().queryBuilder();
	        qb.where().eq("category_id", categoryIdArg).and().eq("locale", localeArg);
	        queryByCategoryAndLocale = qb.prepare();
		}
	}

	/**
	 * Returns an empty list when nothing is stored and null when the query fails.
	 */
	public static List<VideoInfo> getCategoryItems(int categoryId) {
		List<VideoInfo> videoList;
		try{
			prepareQuery();
			queryByCategoryAndLocale.setArgumentHolderValue(0, categoryId);
			queryByCategoryAndLocale.setArgumentHolderValue(1, LocaleUtils.getLanguage());
			List<VideoCategoryItem> items = DatabaseHelper.getInstance().getCategoryItemDao().query(queryByCategoryAndLocale);
			int categoryItemSize = items == null ? 0 : items.size();
			videoList  = new ArrayList<>(categoryItemSize);
			if(categoryItemSize > 0){
				for(VideoCategoryItem item : items){
					// Restores classifyId, sourceType and dataType from the item's
					// videoClassifyId, showType and adStyle, so callers reading the item through
					// the VideoInfo type see those values.
					item.classifyId = item.videoClassifyId;
					item.sourceType = item.showType;
					item.dataType = item.adStyle;
					videoList.add(item);
				}
			}
		}catch (SQLException e){
			e.printStackTrace();
			videoList = null;
		}
		return videoList;
	}
	
	/**
	 * If preparation fails, the exception is printed and the field stays null, so the next call
	 * tries again.
	 */
	public static void prepareDelete(){
		if(deleteByCategoryAndLocale == null){
			try {
				SelectArg categoryIdArg = new SelectArg();
				SelectArg localeArg = new SelectArg();
				DeleteBuilder<VideoCategoryItem, Integer> qb = DatabaseHelper.getInstance().getCategoryItemDao().deleteBuilder();
				qb.where().eq("category_id", categoryIdArg).and().eq("locale", localeArg);
				deleteByCategoryAndLocale = qb.prepare();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The caller supplies the DAO; the rows for this category in the current locale are removed,
	 * and failures are printed rather than thrown.
	 */
	public static void deleteCategoryItems(Dao<VideoCategoryItem, Integer> categoryItemDao ,int categoryId){
		prepareDelete();
        try {
        	deleteByCategoryAndLocale.setArgumentHolderValue(0, categoryId);
        	deleteByCategoryAndLocale.setArgumentHolderValue(1, LocaleUtils.getLanguage());
        	categoryItemDao.delete(deleteByCategoryAndLocale);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveCategoryItems(List<VideoInfo> videoInfos ,int categoryId){
		Dao<VideoCategoryItem, Integer> categoryItemDao;
		try {
			categoryItemDao = DatabaseHelper.getInstance().getCategoryItemDao();
			// A failed delete is caught inside deleteCategoryItems, so the inserts still run. A
			// SQLException during the inserts stops the loop, and the items already created stay
			// stored.
			deleteCategoryItems(categoryItemDao, categoryId);
			String locale = LocaleUtils.getLanguage();
			for(VideoInfo videoInfo : videoInfos){
				VideoCategoryItem item = new VideoCategoryItem(videoInfo);
				item.categoryId = categoryId;
				item.locale = locale;
				categoryItemDao.create(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
