/*
 * Shows search suggestion strings in a dropdown and exposes them through Filterable.
 * setSuggestions replaces the whole array and refreshes the list, and getView reuses row views
 * through a holder stored in the view tag. The filter does no matching: it reports the current
 * array as its result and only tells observers whether to refresh or invalidate. Any narrowing by
 * query therefore has to be done by whoever supplies the array.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    public String[] suggestions;

    public LayoutInflater inflater;

    private Filter filter;

    public SuggestionAdapter(){
        // The inflater comes from the application context, so the adapter can be built without an
        // activity.
        inflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());
    }

    @Override
    public int getCount() {
        // A null array counts as empty.
        return null != suggestions ? suggestions.length : 0;
    }

    public void setSuggestions(String[] suggestions){
        this.suggestions = suggestions;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionHolder holder = null;

        if(null == convertView){
            convertView = inflater.inflate(R.layout.search_suggestion_item, parent, false);

            holder = new SuggestionHolder();
            holder.label = (TextView) convertView.findViewById(R.id.suggestion_name);
            convertView.setTag(holder);
        }else holder = (SuggestionHolder) convertView.getTag();

        String text = suggestions[position];
        holder.label.setText(text);

        return convertView;
    }

    @Override
    public Object getItem(int location) {
        // A null array or a position past the end returns null instead of throwing; negative
        // positions are not checked and throw.
        if(null != suggestions && suggestions.length > location)
            return suggestions[location];
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell suggestions apart.
        return 0;
    }

    @Override
    public Filter getFilter() {
        if(null == filter)
            filter = new SuggestionFilter();

        return filter;
    }

    public class SuggestionHolder{
        public TextView label;
    }

    private class SuggestionFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // The typed text is ignored; the count comes from the current array, so 5 suggestions
            // give a count of 5 whatever was entered.
            results.count = SuggestionAdapter.this.getCount();
            results.values = SuggestionAdapter.this.suggestions;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A zero count invalidates the list, telling observers the data is no longer valid
            // rather than merely changed.
            if(filterResults.count > 0) SuggestionAdapter.this.notifyDataSetChanged();
            else SuggestionAdapter.this.notifyDataSetInvalidated();
        }
    }

}
