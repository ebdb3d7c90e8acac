package com.valdador.pwfl.archive;

import com.plusmpm.util.Tools;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host platform's document archive: a document's stream is copied into a stored
 * file in its class's folder, and the documents are kept, with their indexes, while the host runs.
 */
public class DocumentService {

    private static final Logger log = Logger.getLogger(DocumentService.class);
    private final List<WfDocument> documents = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    public WfDocument addDocument(DocumentDefinition definition) {
        Long id = ids.incrementAndGet();
        File stored = new File(Tools.GetFullDirPath(definition.getDocumentClassId()) + id + "_" + definition.getFileName());
        try (InputStream in = definition.getInputStream()) {
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        WfDocument document = new WfDocument(id, definition, stored);
        documents.add(document);
        log.info("Document " + id + " stored as " + stored + " with indexes " + definition.getIndexes());
        return document;
    }

    public void attachDocumentToProcess(WfDocument document, String userName, String processId, String activityId) {
        document.attach(processId, activityId);
        log.info("Document " + document.getId() + " attached by '" + userName + "' to process " + processId
                + ", activity " + activityId);
    }

    public List<WfDocument> getDocuments() {
        return documents;
    }
}
