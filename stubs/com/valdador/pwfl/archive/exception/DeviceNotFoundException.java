package com.valdador.pwfl.archive.exception;

/**
 * Stand-in for the host platform's archive error: the device was never created.
 */
public class DeviceNotFoundException extends Exception {

    public DeviceNotFoundException(String message) {
        super(message);
    }
}
