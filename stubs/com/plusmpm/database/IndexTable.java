package com.plusmpm.database;

/**
 * Stand-in for the host platform's definition of a document class index.
 */
public class IndexTable {

    private final Long docClassId;
    private final String name;
    private final String description;
    private final String type;
    private final String defaultValue;
    private Long indexOrderId;

    public IndexTable(Long docClassId, String name, String description, String type, String defaultValue) {
        this.docClassId = docClassId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public Long getDocClassId() {
        return docClassId;
    }

    public String getType() {
        return type;
    }

    public void setIndexOrderId(Long indexOrderId) {
        this.indexOrderId = indexOrderId;
    }
}
