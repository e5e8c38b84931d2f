/*
 * Like records are keyed by the hex MD5 of the video's url, stored as urlId in PraiseRecord rows.
 * save looks that key up, then updates the found row or inserts a new one, so it keeps one record
 * per key; get and delete match on the same column. Database errors are printed and swallowed.
 */
package com.baidu.dutube.data.dao;

import com.baidu.dutube.data.model.VideoInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

public class PraiseDao {

    public static String getUrlMd5(VideoInfo video) {
        try {
            // A null video or url throws NullPointerException here, before any database access.
            byte[] digest = MessageDigest.getInstance("MD5").digest(video.url.getBytes());
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each signed byte as two lowercase hex digits, e.g. -1 gives ff and
                // 10 gives 0a, so the key is always 32 characters.
                md5.append(String.format("%02x", b));
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static PraiseRecord get(String md5) {
        try {
            return DatabaseHelper.getInstance().getPraiseDao().queryBuilder()
                    .where().eq("urlId", new SelectArg(md5)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void save(PraiseRecord record) {
        try {
            Dao<PraiseRecord, Integer> dao = DatabaseHelper.getInstance().getPraiseDao();
            // get() returns null on a query error as well, so a failed lookup leads to an insert.
            PraiseRecord old = get(record.urlId);
            if (old == null) {
                dao.create(record);
            } else {
                record.id = old.id;
                dao.update(record);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void delete(String md5) {
        try {
            DeleteBuilder<PraiseRecord, Integer> builder = DatabaseHelper.getInstance().getPraiseDao().deleteBuilder();
            builder.where().eq("urlId", new SelectArg(md5));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
