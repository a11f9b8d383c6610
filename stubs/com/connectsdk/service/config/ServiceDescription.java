// Stand-in for the Connect SDK class ServiceDescription, written from the app's calls.
package com.connectsdk.service.config;

/** Where a device's service answers: address, port and the device's model description. */
public class ServiceDescription {
    private final String ipAddress;
    private final int port;
    private final String modelDescription;

    public ServiceDescription(String ipAddress, int port, String modelDescription) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.modelDescription = modelDescription;
    }

    public int getPort() {
        return port;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    @Override
    public String toString() {
        return ipAddress + ":" + port;
    }
}
