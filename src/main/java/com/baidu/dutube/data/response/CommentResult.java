/*
 * Holds one page of comments with status, token, total, offset and end values. toString renders it
 * as JSON indented four spaces through JsonUtils, or returns an empty string if that throws.
 */
package com.baidu.dutube.data.response;

import com.baidu.dutube.data.model.Comment;
import com.baidu.dutube.util.JsonUtils;

import java.util.ArrayList;

public class CommentResult {
    public int status;
    public String token;
    public String errorMessage;
    public ArrayList<Comment> comments;
    public int total;
    public int offset;
    public int end;

    @Override
    public String toString() {
        String result = "";
        try {
            result = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
