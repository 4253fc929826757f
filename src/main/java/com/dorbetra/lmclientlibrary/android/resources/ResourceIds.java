package com.dorbetra.lmclientlibrary.android.resources;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that allows retrieving resource ids (usually from the R class) based on their symbolic names.
 *
 */
public class ResourceIds {

    private static final String TAG = ResourceIds.class.getName();

    /**
     * All three maps are created lazily. Public methods touch them only while holding lock, and
     * the private helpers rely on the caller holding it.
     */
    private static Map resourceMaps = null;
    private static Map rClasses = null;
    private static Map prefixes = null;
    /**
     * While true, names not yet resolved are looked up in the R class by reflection. disable sets
     * it to false, and no shown method sets it back.
     */
    private static boolean loggingEnabled = true;
    private static final Object lock = new Object();

    // Statically accessed class
    private ResourceIds() {
    }

    /**
     * Returns the R inner class for the given resource type. A class already present in the
     * cache is returned directly, otherwise it is looked up by reflection in the application
     * package.
     *
     * @return A valid dynamically found R class or {@code null} if no such class could be found
     */
    private static Class findRClass(Context context, String name) {
        if (rClasses == null) {
            rClasses = new HashMap();
        }

        Map classes = rClasses;
        if (classes.containsKey(name)) {
            return (Class) classes.get(name);
        }

        Class rClass = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            // For example, package "a.b" and name "layout" give "a.b.R$layout".
            rClass = Class.forName(packageName + ".R$" + name);
        } catch (ClassNotFoundException ex) {
            // No R class for this resource type
        }

        classes.put(name, rClass);
        return rClass;
    }

    /**
     * Returns the resource id (as defined in the {@code R} class) represented by the given name.
     *
     * @param name Type of resource (id, layout ...)
     * @param key The name of the resource (as defined statically in the {@code R} class)
     * @return The resource id represented by the given name, or {@code null} if no such name
     *         could be found
     */
    public static Integer getResourceId(Context context, String name, String key) {
        synchronized (lock) {
            // Retrieve a map of resources for this name
            Map resources = getResourceMap();

            // One map per resource type, created on first use for that type.
            Map map = (Map) resources.get(name);
            if (map == null) {
                map = new HashMap();
                resources.put(name, map);
            }

            Integer res = null;
            // containsKey rather than a null check on get, because a failed lookup is cached as
            // null and must not be retried.
            if (map.containsKey(key)) {
                // This id has already been resolved
                res = (Integer) map.get(key);
            } else {
                // If lookup is disabled, return straight away to avoid polluting the map
                if (!loggingEnabled) {
                    return null;
                }

                // This id has never been resolved before, cache the result from the R class
                Class rClass = findRClass(context, name);

                if (rClass == null) {
                    res = null;
                } else {
                    res = findField(rClass, key);
                }

                // Save in the map
                map.put(key, res);
            }

            return res;
        }
    }

    /**
     * Finds the field corresponding to the given key in the given resource class, taking into
     * account all defined prefixes for the resource type.
     */
    private static Integer findField(Class rClass, String key) {
        String className = rClass.getSimpleName();
        // Prefixes are keyed by the R inner class's simple name, for example "id" for R$id. With
        // prefix "lm_" and key "title", the field looked up is "lm_title".
        String prefix = (String) getPrefixes().get(className);
        if (prefix != null) {
            key = prefix + key;
        }

        try {
            // getDeclaredField throws rather than returning null when the field is missing, so
            // that case ends in the catch. A field whose value is not an Integer also yields null
            // through a ClassCastException.
            Field field = rClass.getDeclaredField(key);
            if (field == null) {
                return null;
            }

            // R fields are static, so no instance is passed.
            return (Integer) field.get(null);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns resource prefixes based on the resource type. Prefixes are used to allow the class
     * to generate identifiers more easily for each resource type instead of having to register
     * each by hand.
     */
    private static Map getPrefixes() {
        if (prefixes == null) {
            prefixes = new HashMap();
        }

        return prefixes;
    }

    /**
     * Sets the default prefix for resources using a single prefix string.
     *
     * @param prefix The default prefix for all resource types
     */
    public static void setDefaultPrefix(String prefix) {
        // Sets the same prefix for id, layout, string and style only, replacing any earlier ones.
        // Other types stay unprefixed.
        synchronized (lock) {
            Map p = getPrefixes();
            p.put("id", prefix);
            p.put("layout", prefix);
            p.put("string", prefix);
            p.put("style", prefix);
        }
    }

    /**
     * Maps the given resource ID (defined in {@code R.id}) to its symbolic name so that
     * it can be retrieved later on using the {@link #getResourceId} method. This
     * method should be used if the {@code R.id} class could not be easily accessed
     * by the classloader.
     *
     * @param name The name of the resource as defined in R.id
     * @param id The resource id
     */
    public static void registerId(String name, int id) {
        registerResource("id", name, id);
    }

    /**
     * Registers the resource of the given name and of the given type with the given value.
     */
    private static void registerResource(String type, String name, int id) {
        synchronized (lock) {
            // Retrieve a map of resources for this name
            Map resources = getResourceMap();

            Map map = (Map) resources.get(type);
            if (map == null) {
                map = new HashMap();
                resources.put(type, map);
            }

            // Overwrites any earlier entry, including a null cached by a failed lookup. Registered
            // ids are still returned after disable.
            map.put(name, id);
        }
    }

    /**
     * Disables the dynamic lookup of resources through the R class and clears the cached
     * classes and prefixes. Afterwards only registered resources are returned. The given
     * value is not used.
     *
     * @param enable Not used
     */
    public static void disable(boolean enable) {
        synchronized (lock) {
            // The resource maps are kept, so ids resolved or registered before this stay
            // available.
            loggingEnabled = false;
            rClasses = null;
            prefixes = null;
        }
    }

    /**
     * Gets the map containing all resources.
     *
     * @return The map of all resources
     */
    private static Map getResourceMap() {
        if (resourceMaps == null) {
            resourceMaps = new HashMap();
        }

        return resourceMaps;
    }

    /**
     * Maps the given resource layout (defined in {@code R.layout}) to its symbolic name so that
     * it can be retrieved later on using the {@link #getResourceId} method. This
     * method should be used if the {@code R.layout} class could not be easily accessed
     * by the classloader.
     *
     * @param name The name of the resource as defined in R.layout
     * @param id The resource id
     */
    public static void registerLayout(String name, int id) {
        registerResource("layout", name, id);
    }

    // Registers the given style id under the given name
    public static void registerStyle(String name, int id) {
        registerResource("style", name, id);
    }
}
