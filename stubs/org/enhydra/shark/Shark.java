package org.enhydra.shark;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the host platform's workflow engine: only its settings, which are the host's data
 * file (system property host.data, by default stubs/host/host.properties).
 */
public class Shark {

    private static Shark instance;
    private final Properties properties = new Properties();

    private Shark() {
        String path = System.getProperty("host.data", "stubs/host/host.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized Shark getInstance() {
        if (instance == null) {
            instance = new Shark();
        }
        return instance;
    }

    public Properties getProperties() {
        return properties;
    }
}
