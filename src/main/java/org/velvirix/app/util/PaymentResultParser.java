/*
 * Flattens a URL's query into a map. Uri decodes each value, a name given more than once keeps
 * only its first value, and a URL with no query gives an empty map.
 */
package org.velvirix.app.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query values of the payment result URL, keyed by their names.
 */
public class PaymentResultParser {

    public static Map<String, String> parse(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> values = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        return values;
    }
}
