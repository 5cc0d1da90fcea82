package com.elnoren.mobile;

import com.alibaba.android.arouter.core.LogisticsCenter;

import org.robolectric.util.ReflectionHelpers;

/**
 * ARouter reads the route tables that arouter-compiler writes from the app's dex files, which
 * Robolectric has not: ARouter.init finds none, so navigation by path or by service class answers
 * null. The tables are registered as ARouter's build plugin registers them on a device.
 */
public final class RouteTables {
    /**
     * Holds only static helpers and is never made.
     */
    private RouteTables() {
    }

    /**
     * Registers the app's tables and arouter-api's own, then makes ARouter's interceptor service
     * (which a screen's navigation by path goes through) as init does once the tables are loaded.
     */
    public static void register() throws ClassNotFoundException {
        // All four tables must be in before afterInit below. The app's tables carry its paths and
        // services; arouter-api's carry ARouter's own services.
        for (String table : new String[] {"Root$$app", "Providers$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
            ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "register",
                    ReflectionHelpers.ClassParameter.from(String.class, "com.alibaba.android.arouter.routes.ARouter$$" + table));
        }
        // Must follow the loop: afterInit looks the interceptor service up through the tables just
        // registered.
        ReflectionHelpers.callStaticMethod(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "afterInit");
    }
}
