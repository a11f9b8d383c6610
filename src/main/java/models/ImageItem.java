/*
 * Public mutable fields, each null until it is assigned.
 */
package models;

/**
 * Plain data holder for an image's name, full-size URL and thumbnail URL.
 */
public class ImageItem {
    public String name;
    public String contentUrl;
    public String thumbnailUrl;
}
