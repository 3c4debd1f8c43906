/*
 * Gives access, through one shared instance, to the app's preferences, two ciphers and a cipher
 * factory. It also has static helpers to read a raw resource as UTF-8 text and to check for null.
 * getPreferences wraps the private app_data preferences of ContextHelper's current context, so
 * that context must be set first. The two ciphers live as long as the instance, while
 * CipherProvider gives out a new one per call.
 */
package app.imagepicker;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.cipher.Cipher;
import source.SettingsSource;
import startup.ContextHelper;

/**
 * The app's data helpers: its preferences, its ciphers and reading raw resources.
 */
public final class DataUtils {

    /**
     * Built eagerly when the class loads.
     */
    private static final DataUtils instance = new DataUtils();

    private final Encryption encryption = new Encryption();
    private final CipherProvider cipherProvider = new CipherProvider();

    private DataUtils() {
    }

    public static DataUtils getInstance() {
        return instance;
    }

    /**
     * The preferences of the current application context.
     */
    public Preferences getPreferences() {
        // Builds a new wrapper on each call, but Android returns the same preferences object for
        // the same name.
        return new Preferences(ContextHelper.getContext().getSharedPreferences("app_data", Context.MODE_PRIVATE));
    }

    public Encryption getEncryption() {
        return encryption;
    }

    public CipherProvider getCipherProvider() {
        return cipherProvider;
    }

    public static String readRawText(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers declare nothing, and the stream is
            // closed either way.
            throw new IllegalStateException(e);
        }
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            // Returns the value itself so the check can wrap an expression.
            throw new NullPointerException(message);
        }
        return value;
    }

    public static final class Preferences {
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public void putString(String key, String value) {
            // apply makes the value visible to reads at once and writes it to disk in the
            // background, reporting no failure.
            prefs.edit().putString(key, value).apply();
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * The app's ciphers; none has a working decoder (README.md).
     */
    public static final class Encryption {
        public final Cipher appAES = new Cipher();
        public final Cipher deviceCipher = new Cipher();
    }

    public static final class CipherProvider {
        /**
         * The cipher of an ad unit's config.
         */
        public Cipher create(SettingsSource source) {
            // Each call returns a new Cipher.
            return new Cipher();
        }
    }
}
