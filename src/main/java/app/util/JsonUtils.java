/*
 * Parses a JSON string into an object of the given class with a new Gson.
 */
package app.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
