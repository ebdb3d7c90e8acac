package com.valdador.pwfl.archive;

/**
 * Stand-in for the host platform's archive directory: a folder inside its device's folder.
 */
public class Directory {

    private Device device;
    private String directoryName;
    private Long directorySize;
    private Long directoryFreeSpace;
    private Long directoryThreshold;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public Long getDirectorySize() {
        return directorySize;
    }

    public void setDirectorySize(Long directorySize) {
        this.directorySize = directorySize;
    }

    public void setDirectoryFreeSpace(Long directoryFreeSpace) {
        this.directoryFreeSpace = directoryFreeSpace;
    }

    public void setDirectoryThreshold(Long directoryThreshold) {
        this.directoryThreshold = directoryThreshold;
    }
}
