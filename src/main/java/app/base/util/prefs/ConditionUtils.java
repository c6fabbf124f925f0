package app.base.util.prefs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbefen.utils.SPUtils;

/**
 * Small shared helpers: boolean flags from the app preferences (default first, then key), layout
 * inflation for adapters, and string building for paths.
 */
public class ConditionUtils {

    /**
     * The stored flag under key, or defValue when nothing is stored.
     */
    public static boolean getBoolean(boolean defValue, String key) {
        return SPUtils.getBoolean(key, defValue);
    }

    /**
     * Inflates layoutId with the context of parent.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends every part to builder and returns the whole text.
     */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
