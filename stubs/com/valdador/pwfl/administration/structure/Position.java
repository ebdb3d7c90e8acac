package com.valdador.pwfl.administration.structure;

/**
 * Stand-in for the host platform's position in the company structure.
 */
public class Position {

    private final String name;

    public Position(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
