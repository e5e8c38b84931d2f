/*
 * Converts a comment-list JSON reply into a CommentResult that holds a status, an optional error
 * message, the parsed Comment list and an end value. parse chooses between the error case and the
 * data case, and the private parseComments maps each array element to a Comment.
 */
package com.baidu.dutube.api.request;

import android.text.TextUtils;

import java.util.ArrayList;

import com.baidu.dutube.data.model.Comment;
import com.baidu.dutube.data.response.CommentResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser implements ApiRequestHandler.ResponseParser {
    @Override
    public Object parse(Object object) {
        CommentResult commentResult = null ;
        // Null or non-JSONObject input returns null, not an empty result.
        if (object != null && object instanceof JSONObject) {
            commentResult = new CommentResult();
            JSONObject jsonObject = (JSONObject) object;
            try {
                commentResult.status = jsonObject.optInt("code");
                // An error needs both a non-zero code and a non-empty errmsg; a zero code with an
                // errmsg still falls through to the data branch.
                if( ( commentResult.status != 0 ) && jsonObject.has("errmsg") && !TextUtils.isEmpty( jsonObject.getString("errmsg") ) ) {
                    commentResult.errorMessage = jsonObject.getString("errmsg");
                } else if( jsonObject.has("data") && jsonObject.get("data") != null ) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    commentResult.comments = parseComments(jsonArray);
                }
                // end is read in every branch and defaults to 0 when absent.
                commentResult.end = jsonObject.optInt("end");
            }catch(JSONException e) {
                e.printStackTrace();
                // A JSONException discards the partly filled result, so the caller gets null.
                commentResult = null ;
            }

        }
        return commentResult;
    }
    private ArrayList<Comment> parseComments(JSONArray array) throws JSONException {
        int size = array.length();
        ArrayList<Comment> comments = new ArrayList<Comment>();
        for( int i = 0 ; i < size ; i ++) {
            JSONObject jsonObject = array.getJSONObject(i) ;
            Comment comment = new Comment();
            comment.authorName = jsonObject.optString("authorDisplayName");
            comment.profileImageUrl = jsonObject.optString("authorProfileImageUrl") ;
            comment.likeCount = jsonObject.optString("likeCount");
            comment.publishedAt = jsonObject.optLong("publishedAt");
            // text is set only when textDisplay is non-empty; otherwise the field keeps whatever a
            // new Comment starts with.
            if( !TextUtils.isEmpty( jsonObject.optString("textDisplay") ) ) {
                comment.text = jsonObject.optString("textDisplay") ;
            }
            comments.add(comment) ;
        }

        return comments ;
    }

    @Override
    public void onRequestStart(Object url) {

    }

    @Override
    public void parseBanner(Object banner) {

    }
}
