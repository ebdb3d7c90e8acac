package com.valdador.pwfl.archive;

/**
 * Stand-in for the host platform's archive device: a folder on disk.
 */
public class Device {

    private String deviceName;
    private String devicePath;
    private Long deviceSize;
    private Long deviceFreeSpace;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public Long getDeviceSize() {
        return deviceSize;
    }

    public void setDeviceSize(Long deviceSize) {
        this.deviceSize = deviceSize;
    }

    public void setDeviceFreeSpace(Long deviceFreeSpace) {
        this.deviceFreeSpace = deviceFreeSpace;
    }
}
