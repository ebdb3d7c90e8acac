package com.valdador.pwfl.archive;

/**
 * Stand-in for the host platform's kinds of document index.
 */
public enum IndexType {
    DATE, STRING
}
