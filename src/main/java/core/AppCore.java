/*
 * Holds the app's start state: the build facts, ads config and keys an Initializer supplies, and
 * the component it creates, kept in a concurrent map by class. initialize calls the initializer in
 * a fixed order: config, ads config, keys built from the package name, component, billing module,
 * then the initializer's own last step. component looks an object up by class and throws while
 * nothing is registered under that class.
 */
package core;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adkit.AdsConfig;
import app.monitor.base.BillingTask;
import app.request.BaseBillingCache;
import config.FeatureSettings;
import keys.PrimaryKey;
import startup.ContextHelper;

/**
 * The start's registry: {@link #initialize} runs an {@link Initializer}'s steps once and keeps the
 * component it creates, which {@link #component} hands out by class.
 */
public final class AppCore {

    /**
     * Created eagerly, so get never returns null.
     */
    private static final AppCore instance = new AppCore();

    /**
     * Keyed by each component's runtime class; the concurrent map lets lookups run from any
     * thread.
     */
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    /**
     * Null until initialize runs; getConfig hands it out as it is.
     */
    private Builder config;

    private AdsConfig adsConfig;

    private Object keys;

    private AppCore() {
    }

    public static AppCore get() {
        return instance;
    }

    /**
     * Only the exact class used at registration finds the object; asking with an interface or
     * supertype throws just as a missing one does.
     */
    public static <T> T component(Class<T> type) {
        final Object component = instance.components.get(type);
        if (component == null) {
            throw new IllegalStateException(type.getName() + " is not registered");
        }
        return type.cast(component);
    }

    /**
     * The context ContextHelper holds from the moment the application is attached.
     */
    public Context getContext() {
        return ContextHelper.getContext();
    }

    public Builder getConfig() {
        return config;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public Object getKeys() {
        return keys;
    }

    /**
     * Config first (it may read the context), then keys, then the component, which is registered
     * before the billing module (the app's controller keeps it) and the last step, so both can look
     * it up.
     */
    public <K, C> void initialize(Application application, Initializer<K, C> initializer) {
        config = initializer.createConfig();
        adsConfig = initializer.getAdsConfig();
        // The config's package name wins; the application's own package name fills in when the
        // config names none.
        final String name = config.packageName != null ? config.packageName : application.getPackageName();
        final K keys = initializer.createKeys(new PrimaryKey(name));
        this.keys = keys;
        final C component = initializer.createComponent(keys);
        // Registered under its concrete class, replacing any earlier component of that same class.
        components.put(component.getClass(), component);
        // App.controller returns the controller for the current context, creating it if needed,
        // and the billing module is stored on it.
        App.controller().setBilling(initializer.createModule(keys));
        initializer.initialize(keys);
    }

    /**
     * The methods are called in the order initialize makes them; each step after the config gets
     * the keys that createKeys returned.
     */
    public interface Initializer<K, C> {
        Builder createConfig();

        AdsConfig getAdsConfig();

        K createKeys(PrimaryKey primaryKey);

        C createComponent(K keys);

        BillingTask<? extends BaseBillingCache> createModule(K keys);

        void initialize(K keys);
    }

    /**
     * The app's build facts, as the initializer states them.
     */
    public static final class Builder {
        private int logLevel;
        private String packageName;
        private String appName;
        private String buildType;
        private int versionCode;
        private String versionName;
        private boolean debug;
        private String flavor;
        private Class<?> appValuesClass;

        private Builder() {
        }

        /**
         * Each call starts a fresh Builder with every field unset.
         */
        public static Builder create() {
            return new Builder();
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * The app's values class: its feature settings.
         */
        @SuppressWarnings("unchecked")
        public Class<? extends FeatureSettings> getAppValuesClass() {
            // The cast checks nothing at run time, so any class passed to setAppValuesClass comes
            // back as it is.
            return (Class<? extends FeatureSettings>) appValuesClass;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setBuildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setFlavor(String flavor, boolean paid, boolean store) {
            this.flavor = flavor;
            return this;
        }

        public Builder setAppValuesClass(Class<?> appValuesClass) {
            this.appValuesClass = appValuesClass;
            return this;
        }
    }
}
