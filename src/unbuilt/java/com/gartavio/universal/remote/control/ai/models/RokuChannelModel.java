/*
 * Holds one channel app's identifier and name in public, mutable fields.
 */
package com.gartavio.universal.remote.control.ai.models;

public class RokuChannelModel {
    public String appId;
    public String appName;
}
