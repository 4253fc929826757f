/*
 * Turns a Bundle's string values into a URL-encoded key=value body joined by '&' and wraps it as
 * an HTTP entity. The Bundle is required at construction and is read again on each getEntity call.
 */
package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FormBodyEntity implements HttpEntitySource {
    private static final String TAG = FormBodyEntity.class.getName();
    private final Bundle params;

    @Override
    public final HttpEntity getEntity() {
        StringBuilder out = new StringBuilder();
        boolean n = true;

        try {
            for (String key: params.keySet()) {
                String value = params.getString(key);

                // Bundle.getString returns null both for absent keys and for non-string values, so
                // such entries are left out.
                if (value == null) {
                    continue;
                }

                // The flag marks the first written pair, so '&' goes only between pairs even when
                // skipped entries come first. For example, {a:"x y", b:"1"} gives a=x+y&b=1 in
                // keySet order.
                if (!n) {
                    out.append('&');
                }

                out.append(URLEncoder.encode(key, "UTF-8"));
                out.append('=');
                out.append(URLEncoder.encode(value, "UTF-8"));

                if (n) {
                    n = false;
                }
            }

            return new StringEntity(out.toString());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Encoding UTF-8 must be supported");
        }
    }

    public FormBodyEntity(Bundle params) {
        super();
        this.params = params;

        if (this.params == null) {
            throw new IllegalArgumentException("Bundle can't be null");
        }
    }
}
