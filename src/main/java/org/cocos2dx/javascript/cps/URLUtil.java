/*
 * Builds a URL query string from a map, for AsyncHttpHelper.get.
 */
package org.cocos2dx.javascript.cps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class URLUtil {

    /**
     * The query string ?k1=v1&k2=v2..., values URL-encoded as UTF-8; "" for no entries.
     */
    public static String map2get(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The first entry opens with ? and later ones with &, in the map's iteration
                // order: {a=1, b=x y} gives ?a=1&b=x+y. Keys are not encoded.
                query.append(query.length() == 0 ? '?' : '&')
                        .append(entry.getKey())
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this cannot happen.
            throw new AssertionError(e);
        }
        return query.toString();
    }
}
