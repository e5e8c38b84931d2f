package com.baidu.dutube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.model.Comment;

/* package */class CommentExpandClickListener implements View.OnClickListener {
    final CommentLinesPreDrawListener parent;
    private final TextView lines;
    private final TextView more;
    private final ImageView toggle;
    private final Comment info;

    /* package */CommentExpandClickListener(CommentLinesPreDrawListener parent,
            TextView lines, TextView more, ImageView toggle, Comment info) {
        this.parent = parent;
        this.lines = lines;
        this.more = more;
        this.toggle = toggle;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        lines.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        toggle.setVisibility(View.GONE);
        info.liked = true;
    }
}
