package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.File;

/**
 * Stand-in for the host platform's archived document: its stored file, its definition (indexes
 * among them) and the process activity it is attached to.
 */
public class WfDocument {

    private final Long id;
    private final DocumentDefinition definition;
    private final File file;
    private String processId;
    private String activityId;

    public WfDocument(Long id, DocumentDefinition definition, File file) {
        this.id = id;
        this.definition = definition;
        this.file = file;
    }

    public Long getId() {
        return id;
    }

    public DocumentDefinition getDefinition() {
        return definition;
    }

    public File getFile() {
        return file;
    }

    public String getProcessId() {
        return processId;
    }

    public String getActivityId() {
        return activityId;
    }

    void attach(String processId, String activityId) {
        this.processId = processId;
        this.activityId = activityId;
    }
}
