/*
 * Loads a properties file from the app's assets and turns its baseUrl key into a ServerConfig;
 * ZendaDorSDK chains the two to set up its API builder.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads the server settings bundled with the app (a properties file in its assets). */
public class ServerPropertiesHelper {

    public static Properties getProperties(String fileName) {
        Properties properties = new Properties();
        try (InputStream in = BoxClientConfig.getInstance().getAppContext().getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            // The checked failure becomes an unchecked one, so a missing file fails the caller at
            // once.
            throw new IllegalStateException("Can't read " + fileName, e);
        }
        return properties;
    }

    public static ServerConfig createServerConfig(Properties properties) {
        return new ServerConfig(properties.getProperty("baseUrl"));
    }
}
