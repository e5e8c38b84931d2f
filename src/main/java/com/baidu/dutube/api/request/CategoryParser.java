/*
 * Turns the category-list JSON reply into a CategoryResponse that holds Category models. parse
 * reads the status code, then either fills the data array through parseCategories or keeps the
 * server's error message. parseCategories is public and static, so other callers can fill a list
 * from a raw array with the same rules.
 */
package com.baidu.dutube.api.request;

import android.text.TextUtils;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser implements ApiRequestHandler.ResponseParser {

    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_IS_SHOW = "is_show";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_ALLOW_EDIT = "allow_edit";

    @Override
    public Object parse(Object object) {
        CategoryResponse response = new CategoryResponse();

        // Input that is null or not a JSONObject yields an empty response, with categories still
        // null and code still 0.
        if (null == object || !(object instanceof JSONObject)) {
            return response;
        }
        JSONObject jsonObject = (JSONObject) object;

        try {
            response.code = jsonObject.getInt("code");
            // Only a missing or empty errmsg counts as success; any non-empty errmsg takes the
            // else branch, whatever code holds.
            if (!jsonObject.has("errmsg") || jsonObject.getString("errmsg").length() <= 0) {
                JSONArray data = jsonObject.getJSONArray("data");
                // The list is attached before parsing, so if a later entry throws JSONException
                // the caller still gets the categories parsed before it.
                response.categories = new ArrayList<>();
                String la = null;
                if (jsonObject.has("la")) {
                    la = jsonObject.getString("la");
                }
                parseCategories(la, response.categories, data);
            } else {
                response.message = jsonObject.getString("errmsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    public static final void parseCategories(String la, List<Category> categories, JSONArray data) throws JSONException {
        int length = data.length();
        for (int i = 0; i < length; i++) {
            Category category = new Category();
            JSONObject des = data.getJSONObject(i);
            category.idNumber = des.getInt(KEY_CATEGORY_ID);
            category.label = des.getString(KEY_CATEGORY_NAME);
            category.added = des.getInt(KEY_IS_SHOW) == 1;
            // 2 marks a category that can neither be edited nor moved
            if (des.getInt(KEY_ALLOW_EDIT) == 2) {
                category.allowEdit = false;
                category.disableMove = true;
            } else {
                // For values other than 2, 1 makes the category editable and anything else, such
                // as 0, leaves it non-editable with disableMove untouched.
                category.allowEdit = des.getInt(KEY_ALLOW_EDIT) == 1;
            }
            // Language fallback order: the response's la, then LocaleUtils.currentLanguage if it
            // is non-empty, then LocaleUtils.getLanguage().
            if( TextUtils.isEmpty(la) ){
                if( !TextUtils.isEmpty( LocaleUtils.currentLanguage ) ) {
                    category.language = LocaleUtils.currentLanguage;
                }else{
                    category.language = LocaleUtils.getLanguage();
                }


            }else{
                category.language = la ;
            }
            categories.add(category);
        }
    }

    @Override
    public void onRequestStart(Object url) {

    }

    @Override
    public void parseBanner(Object banner) {

    }
}
