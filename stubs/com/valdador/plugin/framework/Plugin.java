package com.valdador.plugin.framework;

/**
 * Stand-in for the host platform's plug-in descriptor, which the host hands to the plug-in's
 * controllers.
 */
public class Plugin {

    private final String key;

    public Plugin(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
