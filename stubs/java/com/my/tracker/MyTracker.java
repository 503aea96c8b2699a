/* Stand-in for the MyTracker analytics SDK, which no package registry serves: records nothing. */
package com.my.tracker;

import android.app.Activity;
import android.app.Application;

public final class MyTracker {

    private MyTracker() {
    }

    public static void initTracker(String sdkKey, Application application) {
    }

    public static void trackLaunchManually(Activity activity) {
    }
}
