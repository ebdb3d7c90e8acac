package com.valdador.pwfl.archive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host platform's document classes, kept while the host runs; the relations to
 * load are always loaded.
 */
public class DocumentClassService {

    private static final Logger log = Logger.getLogger(DocumentClassService.class);
    private final Map<Long, DocumentClass> classes = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    public DocumentClass getDocumentClass(String name, String... relations) {
        return classes.values().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    public DocumentClass getDocumentClass(Long id) {
        return classes.get(id);
    }

    public void createDocumentClass(DocumentClass documentClass) {
        documentClass.setId(ids.incrementAndGet());
        classes.put(documentClass.getId(), documentClass);
        log.info("Document class '" + documentClass.getName() + "' created with id " + documentClass.getId());
    }
}
