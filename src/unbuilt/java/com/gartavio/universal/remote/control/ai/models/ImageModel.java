package com.gartavio.universal.remote.control.ai.models;

/**
 * Plain data holder for an image's name, full-size URL and thumbnail URL.
 */
public class ImageModel {
    public String imageName;
    public String imageURL;
    public String thumbURL;
}
