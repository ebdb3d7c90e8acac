package com.plusmpm.util;

import com.valdador.pwfl.archive.Directory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.File;

/**
 * Stand-in for the host platform's tools: the folder of a document class, ending in '/'.
 */
public class Tools {

    public static String GetFullDirPath(Long docClassId) {
        Directory directory = ServiceFactory.getDocumentClassService().getDocumentClass(docClassId).getDirectory();
        return new File(directory.getDevice().getDevicePath(), directory.getDirectoryName()).getPath() + "/";
    }
}
