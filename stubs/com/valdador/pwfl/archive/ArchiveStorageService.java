package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.exception.DeviceNotExistOnDiskException;
import com.valdador.pwfl.archive.exception.DeviceNotFoundException;
import com.valdador.pwfl.archive.exception.NotEnoughSpaceOnDeviceException;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host platform's archive storage: a device is an existing folder on disk, a
 * directory a folder it makes inside its device's folder.
 */
public class ArchiveStorageService {

    private static final Logger log = Logger.getLogger(ArchiveStorageService.class);
    private final Set<String> devices = ConcurrentHashMap.newKeySet();

    public void createDevice(Device device) throws DeviceNotExistOnDiskException {
        if (!new File(device.getDevicePath()).isDirectory()) {
            throw new DeviceNotExistOnDiskException("No device folder " + device.getDevicePath());
        }
        devices.add(device.getDeviceName());
        log.info("Device '" + device.getDeviceName() + "' created at " + device.getDevicePath());
    }

    public void createDirectory(Directory directory) throws DeviceNotFoundException, NotEnoughSpaceOnDeviceException {
        Device device = directory.getDevice();
        if (!devices.contains(device.getDeviceName())) {
            throw new DeviceNotFoundException("No device '" + device.getDeviceName() + "'");
        }
        if (directory.getDirectorySize() > device.getDeviceSize()) {
            throw new NotEnoughSpaceOnDeviceException("Directory '" + directory.getDirectoryName()
                    + "' is larger than device '" + device.getDeviceName() + "'");
        }
        new File(device.getDevicePath(), directory.getDirectoryName()).mkdirs();
        log.info("Directory '" + directory.getDirectoryName() + "' created on device '" + device.getDeviceName() + "'");
    }
}
