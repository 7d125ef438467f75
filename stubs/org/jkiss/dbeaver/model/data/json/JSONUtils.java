// Stand-in for the host: the platform's JSON helpers that the plug-in calls.
package org.jkiss.dbeaver.model.data.json;

import com.google.gson.Gson;

import java.util.Map;

public class JSONUtils {
    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getObjectOrNull(Map<String, Object> map, String key) {
        return map.get(key) instanceof Map<?, ?> value ? (Map<String, Object>) value : null;
    }

    public static <T> T deserializeObject(Map<String, Object> map, Class<T> type) {
        return gson.fromJson(gson.toJsonTree(map), type);
    }
}
