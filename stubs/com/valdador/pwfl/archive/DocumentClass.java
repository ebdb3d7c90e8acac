package com.valdador.pwfl.archive;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the host platform's document class: where its documents are stored and which
 * indexes they carry.
 */
public class DocumentClass {

    private Long id;
    private String name;
    private String description;
    private String expiration;
    private String expirationType;
    private Directory directory;
    private boolean encoding;
    private String cipherAlgorithm;
    private boolean compressing;
    private Long keyLength;
    private Long orderId;
    private boolean indexing;
    private String indexPath;
    private final Set<DocumentClassIndex> indexes = new CopyOnWriteArraySet<>();

    public Long getId() {
        return id;
    }

    void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setExpirationType(String expirationType) {
        this.expirationType = expirationType;
    }

    public Directory getDirectory() {
        return directory;
    }

    public void setDirectory(Directory directory) {
        this.directory = directory;
    }

    public void setEncoding(boolean encoding) {
        this.encoding = encoding;
    }

    public void setCipherAlgorithm(String cipherAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
    }

    public void setCompressing(boolean compressing) {
        this.compressing = compressing;
    }

    public void setKeyLength(Long keyLength) {
        this.keyLength = keyLength;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setIndexing(boolean indexing) {
        this.indexing = indexing;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public Set<DocumentClassIndex> getIndexes() {
        return indexes;
    }
}
