package elreno.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion with one shared Gson.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Parses JSON into an object of the given class.
     *
     * @param json the JSON text
     * @param type the class to build
     * @param <T> the type built
     * @return the object, or null for null or empty JSON
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Parses JSON into an object of the given type, such as a parameterized list.
     *
     * @param json the JSON text
     * @param type the type to build
     * @param <T> the type built
     * @return the object, or null for null or empty JSON
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * @return the shared Gson, for the backend's converter
     */
    public static Gson getGson() {
        return GSON;
    }
}
