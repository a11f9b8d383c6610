// Stand-in for the Connect SDK class AppInfo, written from the app's calls.
package com.connectsdk.core;

/** An app installed on a TV; a run builds these and puts them in ConnectableDevice.apps. */
public class AppInfo {
    private final String id;
    private final String name;

    public AppInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return id + " (" + name + ")";
    }
}
