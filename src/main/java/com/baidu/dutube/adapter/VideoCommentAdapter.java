/*
 * Binds a list of comments to list rows showing the avatar, author name, like count, text and a
 * relative publish time. Rows are reused through a view holder. Each bind fills the fields from
 * the comment and registers a pre-draw listener on the description layout that receives both text
 * views and the more button. setComments replaces the comments and addComments appends to them,
 * and each one notifies the list. Relative times are measured against the moment the adapter was
 * created, not the moment a row is drawn.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.Comment;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.RoundedImageView;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;

public class VideoCommentAdapter extends BaseAdapter {
    /**
     * Seconds since the epoch, taken once in the constructor and used as "now" for every row's
     * time-ago text.
     */
    private long createTime;

    private static class ViewHolder {
        RoundedImageView profileImage;
        TextView nameView;
        TextView textView;
        TextView likeCount;
        ImageView likeIcon;
        ImageView moreButton;
        TextView publishedTime;
        TextView fullText;
        RelativeLayout descLayout;
    }

    private LayoutInflater inflater;
    /**
     * The list-taking constructor stores the caller's list reference, so addComments then appends
     * to that same list. The other constructor starts with an empty list.
     */
    private ArrayList<Comment> comments = null;

    private ImageLoader imageLoader;

    public VideoCommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        comments = new ArrayList<Comment>();
        imageLoader = CacheManager.getInstance().getImageLoader();

        createTime = System.currentTimeMillis() / 1000;
    }

    public VideoCommentAdapter(ArrayList<Comment> comments, Context context) {
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        imageLoader = CacheManager.getInstance().getImageLoader();

        createTime = System.currentTimeMillis() / 1000;
    }

    /**
     * A null argument is ignored and the current comments stay in place.
     */
    public void setComments(ArrayList<Comment> comments) {
        if (comments != null) {
            this.comments = comments;
            notifyDataSetChanged();
        }
    }

    public void addComments(ArrayList<Comment> comments) {
        if (comments != null) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // When the list is null this returns an Integer 0 instead of a comment; getCount is also 0
        // in that case.
        return comments == null ? 0 : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.video_comment_item, null);
            holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.fullText = (TextView) convertView.findViewById(R.id.text_full);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.more);
            holder.publishedTime = (TextView) convertView.findViewById(R.id.published_time);
            holder.descLayout = (RelativeLayout) convertView.findViewById(R.id.fl_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (comments != null && comments.size() > 0) {

            Comment comment = comments.get(position);

            // The default image is set before the URL. For an empty URL, null is passed so that a
            // recycled row does not keep the previous author's image URL.
            holder.profileImage.setDefaultImageResId(R.drawable.small_video_default);
            if (!TextUtils.isEmpty(comment.profileImageUrl)) {
                holder.profileImage.setImageUrl(comment.profileImageUrl, imageLoader);
            } else {
                holder.profileImage.setImageUrl(null, imageLoader);
            }
            holder.nameView.setText(comment.authorName);


            // likeCount is a string parsed with Integer.decode. A value of "12" shows the count
            // and icon, while "0" hides both.
            if (Integer.decode(comment.likeCount) <= 0) {
                holder.likeCount.setVisibility(View.GONE);
                holder.likeIcon.setVisibility(View.GONE);
            } else {
                holder.likeCount.setVisibility(View.VISIBLE);
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.likeCount.setText(FormatUtils.formatCount(comment.likeCount));
            }

            holder.textView.setText(comment.text);
            holder.fullText.setText(comment.text);

            // Both times are converted from seconds to milliseconds. For example, a comment
            // published at 1000 s and an adapter created at 4600 s give a gap of 3600000 ms.
            holder.publishedTime.setText(FormatUtils.getTimeAgo(comment.publishedAt * 1000, createTime * 1000));

            final TextView fullText = holder.fullText;
            final TextView textView = holder.textView;
            final ImageView moreButton = holder.moreButton;

            // A new pre-draw listener is added on every bind, including binds of recycled rows.
            ViewTreeObserver vto = holder.descLayout.getViewTreeObserver();
            vto.addOnPreDrawListener(new CommentLinesPreDrawListener(this, comment, fullText, textView, moreButton));

        }
        return convertView;
    }
}
