/*
 * Caches a row's thumbnail, time and title views.
 */
package com.baidu.dutube.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class ItemViewHolder {
    NetworkImageView thumbnail;
    TextView timeView;
    TextView titleView;
}
