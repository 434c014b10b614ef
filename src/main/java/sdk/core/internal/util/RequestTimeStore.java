/*
 * A lazily created singleton over a private SharedPreferences file; values are longs under
 * caller-chosen keys.
 */
package sdk.core.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/** When the server was last asked, per appId, kept across starts. */
public class RequestTimeStore {
    private static RequestTimeStore instance;
    private final SharedPreferences preferences;

    private RequestTimeStore(Context context) {
        this.preferences = context.getSharedPreferences("qn_request_time", Context.MODE_PRIVATE);
    }

    public static synchronized RequestTimeStore getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity; later calls
            // ignore their context.
            instance = new RequestTimeStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply updates memory at once and disk later, so getLong sees the value immediately.
        this.preferences.edit().putLong(key, value).apply();
    }
}
