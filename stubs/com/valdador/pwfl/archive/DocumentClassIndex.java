package com.valdador.pwfl.archive;

/**
 * Stand-in for the host platform's index of a document class.
 */
public class DocumentClassIndex {

    private final Long id;
    private final IndexType type;

    public DocumentClassIndex(Long id, IndexType type) {
        this.id = id;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public IndexType getType() {
        return type;
    }
}
