/*
 * Builds the URL field's suggestions in performFiltering, which Filter runs off the main thread,
 * and publishResults then replaces the rows of UrlSuggestionAdapter with them.
 */
package fenrelia.flower.webApp;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes a typed site name with the top-level domains it can still become: "www.exam" gives
 * "www.exam.com", "www.exam.org", ...; "www.example.c" gives "www.example.com" and "www.example.co".
 */
final class UrlSuggestionFilter extends Filter {
    private static final String[] DOMAINS = {"com", "org", "net", "io", "co", "it", "de", "fr", "es", "uk"};
    final UrlSuggestionAdapter adapter;

    UrlSuggestionFilter(UrlSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final List<String> suggestions = new ArrayList<String>();
        final String text = constraint == null ? "" : constraint.toString().trim();
        final String host = text.startsWith("www.") ? text.substring(4) : text;
        final int dot = host.lastIndexOf('.');
        final String name = dot < 0 ? host : host.substring(0, dot);
        final String partial = dot < 0 ? "" : host.substring(dot + 1);
        if (!name.isEmpty() && !host.contains("/")) {
            for (String domain : DOMAINS) {
                // A domain already typed in full is not offered again: "example.co" yields only
                // "example.com".
                if (domain.startsWith(partial) && !domain.equals(partial)) {
                    suggestions.add(text.substring(0, text.length() - host.length()) + name + "." + domain);
                }
            }
        }
        final FilterResults results = new FilterResults();
        results.values = suggestions;
        results.count = suggestions.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With notifying off, clear and addAll don't each refresh the list; the single
        // notifyDataSetChanged below does.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll((List<String>) results.values);
        adapter.notifyDataSetChanged();
    }
}
