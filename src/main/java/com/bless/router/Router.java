/*
 * Resolution checks the registry filled by register first, then scans the package's declared
 * activities, loading each by class name. createIntent wraps the chosen class with string extras,
 * and startActivity launches that intent. On the receiving side, inject reads the extras back into
 * annotated fields and converts each value to the field's type.
 */
package com.bless.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresViewPnl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens pages by route name. A name belongs to the activity registered under it, else to the
 * manifest's activities whose @RouterName lists it; where several list it, the one
 * whose @RequiresViewPnl is that name wins, else the first in the manifest. Launch parameters
 * travel as intent extras and reach @RouterParam fields by inject.
 */
public class Router {

    private static final String TAG = "Router";
    /**
     * A ConcurrentHashMap, so register and resolve may run on any thread; it rejects null keys, so
     * a null route name throws on put, remove and get.
     */
    private static final Map<String, Class<? extends Activity>> REGISTERED = new ConcurrentHashMap<>();

    /** Puts the activity under the name ahead of the manifest's pages; null takes it away again. */
    public static void register(String routerName, Class<? extends Activity> activity) {
        if (activity == null) {
            REGISTERED.remove(routerName);
        } else {
            REGISTERED.put(routerName, activity);
        }
    }

    /** The activity registered under the name, or null. */
    public static Class<? extends Activity> resolve(Context context, String routerName) {
        // The registry is consulted first, so a registered class overrides every manifest
        // annotation for that name.
        Class<? extends Activity> registered = REGISTERED.get(routerName);
        if (registered != null) {
            return registered;
        }
        List<Class<? extends Activity>> found = new ArrayList<>();
        // The manifest is scanned again on each lookup that misses the registry; nothing is
        // cached.
        for (Class<? extends Activity> activity : manifestActivities(context)) {
            RouterName names = activity.getAnnotation(RouterName.class);
            if (names != null && Arrays.asList(names.value()).contains(routerName)) {
                RequiresViewPnl pnl = activity.getAnnotation(RequiresViewPnl.class);
                // An exact @RequiresViewPnl match returns at once, mid-scan. Example: with
                // manifest order A, B, both listing "x", and only B carrying
                // @RequiresViewPnl("x"), B is returned; if neither carries it, A is returned.
                if (pnl != null && routerName.equals(pnl.value())) {
                    return activity;
                }
                found.add(activity);
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<Class<? extends Activity>> manifestActivities(Context context) {
        List<Class<? extends Activity>> activities = new ArrayList<>();
        ActivityInfo[] infos;
        try {
            infos = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return activities;
        }
        if (infos == null) {
            return activities;
        }
        for (ActivityInfo info : infos) {
            try {
                // initialize is false, so no activity's static initializer runs during the scan.
                Class<?> type = Class.forName(info.name, false, Router.class.getClassLoader());
                if (Activity.class.isAssignableFrom(type)) {
                    activities.add((Class<? extends Activity>) type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that fails to load or link is logged and skipped, and the scan goes on.
                Log.w(TAG, "manifest activity not loadable: " + info.name);
            }
        }
        return activities;
    }

    public static void startActivity(Context context, String routerName) {
        Intent intent = createIntent(context, routerName, null);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** The intent that opens the route with the parameters as string extras; null for an unknown route. */
    public static Intent createIntent(Context context, String routerName, Map<String, String> params) {
        Class<? extends Activity> activity = resolve(context, routerName);
        if (activity == null) {
            Log.e(TAG, "no page is registered for route " + routerName);
            return null;
        }
        Intent intent = new Intent(context, activity);
        // Starting an activity from a non-activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Values go in as String extras; convert parses them into typed fields when inject
                // runs.
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        return intent;
    }

    /** Fills the activity's own @RouterParam fields from its launch parameters. */
    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    /** Fills target's @RouterParam fields from the activity's launch parameters; absent ones keep their value. */
    public static void inject(Activity activity, Object target) {
        // With no intent or no extras, every field keeps its current value.
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Walks up the class chain and stops at the first android.* class. Example: MyPage extends
        // BasePage extends android.app.Activity scans MyPage and BasePage only.
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                RouterParam param = field.getAnnotation(RouterParam.class);
                // A key that is absent leaves the field alone, but a key present with a null value
                // sets null, which fails on a primitive field and is logged.
                if (param == null || !extras.containsKey(param.value())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Parse errors are RuntimeExceptions; each one is caught per field, so one bad
                    // value does not stop the remaining fields.
                    field.set(target, convert(extras.get(param.value()), field.getType()));
                } catch (RuntimeException | IllegalAccessException e) {
                    Log.e(TAG, "route parameter " + param.value() + " does not fit " + field, e);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type) {
        // A value that already fits the field type, or is null, is returned unchanged.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        // Non-string extras are converted through their text. Example: an Integer 5 bound for a
        // long field becomes "5", then 5L.
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        } else if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true" in any letter case becomes false.
            return Boolean.parseBoolean(text);
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type.isEnum()) {
            // The text must equal a constant's name exactly; otherwise valueOf throws
            // IllegalArgumentException, which inject logs.
            return Enum.valueOf((Class<? extends Enum>) type, text);
        }
        // Other types are returned as is; field.set then throws if the value does not fit, and
        // inject logs that.
        return value;
    }
}
