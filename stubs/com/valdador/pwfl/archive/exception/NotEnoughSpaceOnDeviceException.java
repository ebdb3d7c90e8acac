package com.valdador.pwfl.archive.exception;

/**
 * Stand-in for the host platform's archive error: a directory larger than its device.
 */
public class NotEnoughSpaceOnDeviceException extends Exception {

    public NotEnoughSpaceOnDeviceException(String message) {
        super(message);
    }
}
