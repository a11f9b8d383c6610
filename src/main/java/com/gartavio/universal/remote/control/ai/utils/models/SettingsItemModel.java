/*
 * Holds an image resource id and a title, both set only by the constructor and read back through
 * getters.
 */
package com.gartavio.universal.remote.control.ai.utils.models;

public class SettingsItemModel {

    private int image_res;
    private String title;

    public SettingsItemModel(int image_res, String title) {
        this.image_res = image_res;
        this.title = title;
    }

    public int getImage_res() {
        return image_res;
    }

    public String getTitle() {
        return title;
    }
}
