package com.valdador.pwfl.util;

import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;

/**
 * Stand-in for the host platform's service factory: one archive of each service for the whole host.
 */
public class ServiceFactory {

    private static final DocumentClassService documentClassService = new DocumentClassService();
    private static final DocumentService documentService = new DocumentService();
    private static final ArchiveStorageService archiveStorageService = new ArchiveStorageService();

    public static DocumentClassService getDocumentClassService() {
        return documentClassService;
    }

    public static DocumentService getDocumentService() {
        return documentService;
    }

    public static ArchiveStorageService getArchiveStorageService() {
        return archiveStorageService;
    }
}
