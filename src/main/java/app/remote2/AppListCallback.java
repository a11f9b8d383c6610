/*
 * Receives the TV's app list from a Launcher capability, moves entries whose names contain either
 * of two fixed strings to the front, and installs a new grid adapter on AppsFragment. The
 * reordered list goes into fragment.apps as well as the adapter, so a grid position picks the same
 * entry in both. Both the success and the error path hide the fragment's progress bar.
 */
package app.remote2;

import android.view.View;

import app.ui.adapter.AppAdapter;
import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class AppListCallback implements Launcher.AppListListener {
    public final AppsFragment fragment;

    public AppListCallback(AppsFragment appsFragment) {
        this.fragment = appsFragment;
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        // On error only the progress bar changes, and the grid keeps whatever adapter it already
        // had.
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(Object object) {
        // Example: [A, N, B, Y], where N and Y match, gives topApps [N, Y]. Appending the
        // remaining entries then gives [N, Y, A, B]. Matched entries keep their relative order.
        List list = (List) object;
        ArrayList topApps = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            if (appInfo.getName().contains("Netflix")) {
                topApps.add(appInfo);
                // Matches are removed through the iterator so the loop stays valid and the append
                // after it adds no duplicates.
                iterator.remove();
            } else if (appInfo.getName().contains("YouTube")) {
                topApps.add(appInfo);
                iterator.remove();
            }
        }
        topApps.addAll(list);
        this.fragment.apps = topApps;
        AppAdapter adapter = new AppAdapter();
        adapter.palette = new String[]{"#425fee", "#4492f4", "#4b9fbb", "#21ba92", "#22b85f", "#f2961d", "#e8371f", "#e52349", "#ea1c9c", "#8e62f9", "#712df7", "#481bea"};
        adapter.apps = topApps;
        adapter.colors = new ArrayList();
        // Each app gets a random color of the 12 in the palette. Colors are drawn again each load,
        // so they are not stable between loads.
        for (int index = 0; index < topApps.size(); index++) {
            adapter.colors.add(adapter.palette[new Random().nextInt(adapter.palette.length)]);
        }
        this.fragment.recyclerView.setAdapter(adapter);
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
