/*
 * Supplies one category page per pager position, optionally in reversed order, on top of the
 * recycling pager base. Each page view is built or reused through a view holder, bound to the
 * category at the mapped index and told to load its data. A page is also asked to refresh, but
 * only when its pager position equals the index computed from the count at construction.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

public class CategoryPagerAdapter extends RecyclingPagerAdapter {

    public static final int FIRST_INDEX = 0;

    private final Context context;
    private final List<Category> categories;
    private final boolean reversed;
    private final int centerIndex;
    /**
     * Stays 0 when the list passed in is null, so the pager then shows no pages.
     */
    private int count;
    private LayoutInflater inflater;

    public CategoryPagerAdapter(Context context, List<Category> categories, boolean reversed) {
        this.context = context;
        if (categories != null) {
            this.count = categories.size();
        }
        this.categories = categories;
        this.reversed = reversed;
        // Computed once from the initial count, so later changes to the list do not move it.
        this.centerIndex = LocaleUtils.toDisplayIndex(count);

        inflater = LayoutInflater.from(context);
    }

    public Category getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // In reversed mode pager position 0 maps to the last category: with a count of 5, position
        // 1 becomes 5 - 1 - 1 = 3.
        int pos = getRealPosition(position);
        ViewHolder holder;
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.category_page, container, false);
            holder = new ViewHolder();
            holder.page = (DutubeCategoryPage) view.findViewById(R.id.vPage);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Category category = getCategory(pos);
        holder.page.setCategory(category);
        // A category of type 1 passes true to loadData, and any other type passes false.
        holder.page.loadData(category.type == 1);
        if (position == centerIndex) {
            holder.page.refreshIfNeeded();
        }
        return view;
    }

    public int getRealPosition(int postion) {
        return reversed ? getCount() - postion - 1 : postion;
    }

    private class ViewHolder {
        public DutubeCategoryPage page;
    }

    @Override
    public int getCount() {
        return this.count;
    }
}
