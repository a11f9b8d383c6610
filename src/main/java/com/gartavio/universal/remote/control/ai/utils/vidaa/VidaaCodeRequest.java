/*
 * Plain data bean serialized by Gson in sendAppConnect. Field names become the JSON keys, so a
 * fresh instance sends app_version 2 and connect_result 0.
 */
package com.gartavio.universal.remote.control.ai.utils.vidaa;

public class VidaaCodeRequest {

    private int app_version = 2;
    private int connect_result = 0;

    public int getApp_version() {
        return this.app_version;
    }

    public int getConnect_result() {
        return this.connect_result;
    }

    public void setApp_version(int appVersion) {
        this.app_version = appVersion;
    }

    public void setConnect_result(int connectResult) {
        this.connect_result = connectResult;
    }
}
