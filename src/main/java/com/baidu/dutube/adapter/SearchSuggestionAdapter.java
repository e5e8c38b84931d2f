/*
 * Lays out search suggestions from two string arrays, hot words and search history. When both are
 * non-empty the rows are a trending header, the numbered hot words, a history header, then the
 * history entries. When only one is non-empty, a single header comes before its entries. getCount,
 * getItemViewType, getItem, getItemKind and getView each work out this same layout from the arrays
 * on their own, so a layout change must be made in all of them.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

public class SearchSuggestionAdapter extends BaseAdapter {
    /**
     * getItemViewType returns only VIEW_TYPE_SUGGESTION or VIEW_TYPE_HISTORY_ITEM, matching the
     * two view types reported by getViewTypeCount.
     */
    public static final int VIEW_TYPE_NONE = -1;
    public static final int VIEW_TYPE_SUGGESTION = 0;
    public static final int VIEW_TYPE_HISTORY_ITEM = 1;
    public static final int VIEW_TYPE_HISTORY = 2;
    public static final int VIEW_TYPE_DIVIDER = 3;
    public static final int VIEW_TYPE_HOTWORD = 6;
    public static final int VIEW_TYPE_ITEM = 8;

    /**
     * Public and mutable. The setters only store the reference and do not redraw, so callers must
     * notify the list after changing either array.
     */
    public String[] hotwords;
    public String[] history;
    private LayoutInflater inflater;
    private Resources resources;
    

    /**
     * Public Constructor
     */
    public SearchSuggestionAdapter() {
        Context context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public void setHotwords(String[] hotwords) {
        this.hotwords = hotwords;
    }

    public void setHistory(String [] history) {
        this.history = history;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Each non-empty array adds its length plus one header row, e.g. 5 hot words and 3 history
        // entries give 5 + 3 + 2 = 10 rows. A null array counts as empty, and two empty arrays
        // give 0.
        if (hotwords != null && history != null && history.length > 0 && hotwords.length > 0) {
            count = hotwords.length + history.length + 2;
        } else if (hotwords != null && hotwords.length > 0 && (history == null || history.length == 0)) {
            count = hotwords.length + 1;
        } else if ((hotwords == null || hotwords.length == 0) && (history != null && history.length > 0)) {
            count = history.length + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int result = VIEW_TYPE_SUGGESTION;
        if (hotwords != null && hotwords.length > 0 && history != null && history.length > 0) {
            // Header rows are position 0 and, when both arrays show, position hotwords.length + 1;
            // with 5 hot words the history header is row 6.
            if (position == 0 || (position == hotwords.length + 1 && history != null && history.length > 0)) {
                result = VIEW_TYPE_HISTORY_ITEM;
            }
        } else if (history != null && history.length > 0 && (hotwords == null || hotwords.length == 0)) {
            if (position == 0) {
                result = VIEW_TYPE_HISTORY_ITEM;
            }
        } else if (hotwords != null && hotwords.length > 0 && (history == null || history.length == 0)) {
            if (position == 0) {
                result = VIEW_TYPE_HISTORY_ITEM;
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // Rows 1 through hotwords.length map to hotwords[position - 1]. Row 0 is the header and
        // yields null.
        if (hotwords != null && position > 0 && position <= hotwords.length) {
            obj = hotwords[position - 1];
        } else if (history != null && history.length > 0){
            // History starts at row 1 after a lone header, or at hotwords.length + 2 when hot
            // words come first, e.g. 5 hot words put history[0] at row 7.
            int index = 1;
            if (hotwords != null && hotwords.length > 0) {
                index = hotwords.length + 2;
            }
            // Positions below the start, such as the headers, yield null.
            if (position - index >= 0) {
                obj = history[position - index];
            }
        }
        return obj;
    }
    
    //通过点击位置，得到点击的item类型：热词 或 历史记录
    public int getItemKind(int pos){
    	
    	// Returns 2 for a hot word row, 6 for a history row, and -1 for header rows or positions
    	// past the last history entry.
    	int result = -1;
    	//点击位置1：热词
    	if(hotwords != null && pos <= hotwords.length && pos > 0){
    		
    		result = 2;
    		
    	}else if(history != null && history.length > 0){
        	//点击位置1：历史
    		int index = 1;
            if (hotwords != null && hotwords.length > 0) {
                index = hotwords.length + 2;
            }
            if (pos - index >= 0 && pos - index < history.length) {
            	
            	result = 6;
            }
    	}
    	
    	return result;        	  
    	
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchViewHolder holder;
        if (view == null) {
            holder = new SearchViewHolder();
            // The layout is chosen by view type only when inflating. The list hands back recycled
            // views of the same type, so the header layout and the item layout never mix.
            if (getItemViewType(position) == VIEW_TYPE_SUGGESTION) {
                view = inflater.inflate(R.layout.search_hotwords_item, parent, false);
                holder.title = (TextView) view.findViewById(R.id.suggestion_name);
                holder.divider = view.findViewById(R.id.search_sugg_divider);
                holder.colorLabel = (TextView) view.findViewById(R.id.sugg_color_lable);//序号颜色
            } else {
                view = inflater.inflate(R.layout.history_item_divider, parent, false);
                holder.historyLabel = (TextView) view.findViewById(R.id.history_lable);
                holder.deleteButton = (ImageView) view.findViewById(R.id.history_delete_btn);
            }
            view.setTag(holder);
        } else {
            holder = (SearchViewHolder) view.getTag();
        }
        // load data
        if (hotwords != null && hotwords.length != 0) {
            String title = null;
            if(position == 0){
                // The trending header hides the delete button, because only the history header
                // clears anything.
                holder.historyLabel.setText(R.string.search_hotwords_trending);
                holder.deleteButton.setVisibility(View.GONE);
            } else if (position <= hotwords.length
                    && position > 0) {
                title = hotwords[position - 1];
                if(holder.title != null&&hotwords!=null){
                    holder.title.setText(title);
                }
              //序号的颜色
                if(holder.colorLabel != null){
                	holder.colorLabel.setVisibility(View.VISIBLE);
                    // The first three ranks get their own colors and all later ranks share one.
                    // For example, row 2 is hotwords[1]: it gets the second color and its label
                    // reads 2.
                    switch(position-1){

                    case 0:holder.colorLabel.setTextColor(resources.getColor(R.color.sugg_item_color_one));
                    	break;
                    case 1:holder.colorLabel.setTextColor(resources.getColor(R.color.sugg_item_color_two));
                    	break;
                    case 2:holder.colorLabel.setTextColor(resources.getColor(R.color.sugg_item_color_three));
                    	break;
                    default: holder.colorLabel.setTextColor(resources.getColor(R.color.sugg_item_color_other));
                    break;
                    }
                	holder.colorLabel.setText(String.valueOf(position));// 1,2,3....
                	
                }
                if(holder.divider != null&&hotwords!=null){
                    holder.divider.setVisibility(View.VISIBLE);
                    // The last hot word keeps its divider only when no history follows; when
                    // history follows, the history header sits between them instead.
                    if (position == hotwords.length && (history == null || history.length == 0)) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else if (position == hotwords.length && history != null && history.length > 0) {
                        holder.divider.setVisibility(View.GONE);
                    }
                }
            } else if(position == hotwords.length + 1){
                if(holder.historyLabel != null){
                    holder.historyLabel.setText(R.string.search_divider_history);
                }
                if (holder.deleteButton != null) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new HistoryClearClickListener(this));
                }
                // Returns early so the history binding below cannot touch this header row.
                return view;
            }
        }
        // With no hot words, row 0 is the history header and gets the listener that reports to one
        // analytics channel.
        if((hotwords == null || hotwords.length == 0) && position == 0){
            if(holder.historyLabel != null){
                holder.historyLabel.setText(R.string.search_divider_history);
            }
            if (holder.deleteButton != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new HistoryClearSimpleClickListener(this));
            }
        }
        // This runs for every row, but only rows at or past the history start change. With hot
        // words the start is hotwords.length + 2, which is above every hot word row.
        if(history != null ){
            int index = 1;
            if (hotwords != null && hotwords.length != 0) {
                index = hotwords.length + 2;
            }
            String title = null;
            if (holder.divider != null && position >= index) {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (position >= index) {
                // Hides the rank number that a recycled hot word row may still show.
                holder.colorLabel.setVisibility(View.GONE);
                title = history[position - index];
                if(holder.title != null){
                    holder.title.setText(title);
                }
            }
        }
        return view;
    }

    public class SearchViewHolder {
        public TextView title;
        public View divider;
        public TextView historyLabel;
        public ImageView deleteButton;
        public TextView colorLabel;
    }
}
