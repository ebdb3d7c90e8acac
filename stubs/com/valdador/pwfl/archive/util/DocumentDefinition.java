package com.valdador.pwfl.archive.util;

import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in for the host platform's description of a document to be archived.
 */
public class DocumentDefinition {

    private Long documentClassId;
    private String fileName;
    private String description;
    private String userName;
    private Map<Long, Object> indexes;
    private InputStream inputStream;

    public Long getDocumentClassId() {
        return documentClassId;
    }

    public void setDocumentClassId(Long documentClassId) {
        this.documentClassId = documentClassId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Map<Long, Object> getIndexes() {
        return indexes;
    }

    public void setIndexes(Map<Long, Object> indexes) {
        this.indexes = indexes;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
