package app.crypto;

import java.util.ArrayList;

/**
 * A list of JSON configs, as read by {@link JsonConfig#parseList}.
 */
public class JsonList<T> extends ArrayList<T> {
}
