// Stand-in for the Connect SDK interface Launcher, written from the app's calls.
package com.connectsdk.service.capability;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

import java.util.List;

public interface Launcher {
    void getAppList(AppListListener listener);

    void launchApp(String appId, AppLaunchListener listener);

    /**
     * Answered through onSuccess(Object) with a List of AppInfo. The app overrides either
     * onSuccess(Object) or onSuccess(List&lt;AppInfo&gt;); by default the first hands the list to
     * the second, so both forms receive it.
     */
    interface AppListListener extends ResponseListener<Object> {
        /**
         * In Connect SDK, AppListListener extends ResponseListener<List<AppInfo>> directly, so
         * this Object step is the stub's own.
         */
        @Override
        @SuppressWarnings("unchecked")
        default void onSuccess(Object object) {
            onSuccess((List<AppInfo>) object);
        }

        default void onSuccess(List<AppInfo> apps) {
        }
    }

    /** Answered with the AppInfo of the launched app. */
    interface AppLaunchListener extends ResponseListener<AppInfo> {
    }
}
