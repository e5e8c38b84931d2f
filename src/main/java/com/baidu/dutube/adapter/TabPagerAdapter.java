/*
 * Supplies the tab views for a tab strip from a list of categories and forwards page selection to
 * a ViewPager. Each tab position is translated through LocaleUtils.mirrorPosition before a
 * category is read, so label and badge come from the translated index. The category list is shared
 * with the caller, and the adapter reads it live on every call.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.adapter.PageChangeListener;
import com.baidu.dutube.widget.tab.TabViewAdapter;
import com.duvideos.amrdiabmusic.R;

import java.util.List;

public class TabPagerAdapter extends TabViewAdapter implements TabPager {

    private LayoutInflater inflater;

    /**
     * Held by reference: clearItems empties the caller's list too, and changes made outside show
     * up in getItemCount.
     */
    private final List<Category> tabItems;

    private final ViewPager viewPager;

    private TabCallback callback;
    
    private PageChangeListener pageListener;

    /**
     * Taken from the application rather than an activity, so the adapter holds no activity
     * reference for inflation.
     */
    private final Context context = MainApplication.getInstance().getApplicationContext();

    /**
     * Constructor
     * 
     * @param viewPager Reference to ViewPager.
     * @param tabItems Items shown as tabs.
     */
    public TabPagerAdapter(ViewPager viewPager, List<Category> tabItems) {
        this.viewPager = viewPager;
        this.tabItems = tabItems;
        this.inflater = LayoutInflater.from(context);
    }
    
   

    /**
     * Empties the list in place, after which getItemCount returns 0. A null list is left alone.
     */
    public void clearItems(){
        if(tabItems!=null){
            tabItems.clear();
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as no tabs.
        return (tabItems != null) ? tabItems.size() : 0;
    }

    @Override
    public View getTabView(int position, View convertView, ViewGroup container) {
        TabViewHolder tabViewHolder;
        // A new tab view is inflated only when none is supplied for reuse. Otherwise its cached
        // holder is read from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_item, container, false);
            tabViewHolder = new TabViewHolder();
            tabViewHolder.titleView = (TextView) convertView.findViewById(R.id.video_category_name);
            tabViewHolder.badgeView = (ImageView) convertView.findViewById(R.id.tag_new_lable);
            convertView.setTag(tabViewHolder);
        } else {
            tabViewHolder = (TabViewHolder) convertView.getTag();
        }
        // Translated with the total count, and then used for both the badge check and the list
        // lookup below.
        int mirhorPosition = LocaleUtils.mirrorPosition(position, getItemCount());
        if (mirhorPosition == 0) {
            tabViewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            tabViewHolder.badgeView.setVisibility(View.GONE);
        }
        if (tabItems != null) {
            Category bindItem = tabItems.get(mirhorPosition);
            // The badge's final visibility comes from the category: it shows only when type is 1.
            tabViewHolder.badgeView.setVisibility(bindItem.type == 1 ? View.VISIBLE : View.GONE);
            tabViewHolder.titleView.setText(bindItem.label);
        }
        return convertView;
    }
    

    private class TabViewHolder {
        public TextView titleView;
        public ImageView badgeView;
    }


    @Override
    public void setCallback(TabCallback callback) {
        // Stores the callback passed in by the tab widget.
        this.callback = callback;
    }
    
    @Override
    public TabCallback getCallback() {
        return null;
    }


    @Override
    public void setCurrentPage(int page, boolean smoothScroll) {
        // The page index goes straight to ViewPager.setCurrentItem without the mirror translation
        // used for tab views.
        viewPager.setCurrentItem(page, smoothScroll);
    }


    @Override
    public void setPageListener(PageListener listener) {
        
    }

    @Override
    public PageListener getPageListener() {
        return null;
    }


    @Override
    public ScrollListener getScrollListener() {
        return null;
    }


    @Override
    public void setScrollListener(ScrollListener scrollListener) {
        
    }


    @Override
    public int getOffscreenLimit() {
        return 0;
    }

    @Override
    public View getPageView(int index) {
        return null;
    }


    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
}
