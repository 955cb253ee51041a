/*
 * Backs a list of strings with a case-insensitive substring filter. The constructor keeps its own
 * copy of the starting strings, and every filter run searches that copy. Matches therefore come
 * from the full starting set even after the displayed list has been narrowed.
 */
package org.velvirix.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class SearchableListAdapter extends ArrayAdapter<String> {

    private List<String> items;
    private ArrayList<String> filteredItems;

    public SearchableListAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.items = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>();
    }

    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        // Runs on the filter's worker thread; publishResults then applies the result on the UI
        // thread. Example: constraint "ab" matches "Cab" and "ABBA" but not "Ba".
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;

            if (constraint != null) {
                // Each filter run fills a list of its own, so a run on the filter thread never
                // changes the list that an earlier result is being published from.
                filteredItems = new ArrayList<>();

                for (String item : items) {
                    if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                results = new FilterResults();
                results.count = filteredItems.size();
                results.values = filteredItems;

            } else {
                // A null constraint yields results with count 0 and no values, which
                // publishResults treats as no change.
                results = new FilterResults();
            }

            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<String> innerItems = (ArrayList<String>) results.values;

            // An empty result leaves the current list unchanged
            if (results.count > 0) {

                // clear and add go through ArrayAdapter, replacing the displayed items with the
                // matches in their original order.
                clear();

                for (String c : innerItems) {
                    add(c);
                }

                notifyDataSetChanged();
            }
        }
    };
}
