package fenrelia.flower.webApp;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Suggestions for the shortcut form's URL field: the typed site name completed with common
 * top-level domains (UrlSuggestionFilter makes them).
 */
final class UrlSuggestionAdapter extends ArrayAdapter<String> {
    private final Filter filter = new UrlSuggestionFilter(this);

    UrlSuggestionAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
