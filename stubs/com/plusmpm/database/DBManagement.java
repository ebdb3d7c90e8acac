package com.plusmpm.database;

import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host platform's database access: adds an index ("date" or "string") to its
 * document class.
 */
public class DBManagement {

    private static final AtomicLong indexIds = new AtomicLong();

    public void addIndex(IndexTable indexTable) {
        ServiceFactory.getDocumentClassService().getDocumentClass(indexTable.getDocClassId()).getIndexes()
                .add(new DocumentClassIndex(indexIds.incrementAndGet(), IndexType.valueOf(indexTable.getType().toUpperCase())));
    }
}
