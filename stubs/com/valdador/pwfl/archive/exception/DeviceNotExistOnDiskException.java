package com.valdador.pwfl.archive.exception;

/**
 * Stand-in for the host platform's archive error: the device's folder is not on disk.
 */
public class DeviceNotExistOnDiskException extends Exception {

    public DeviceNotExistOnDiskException(String message) {
        super(message);
    }
}
