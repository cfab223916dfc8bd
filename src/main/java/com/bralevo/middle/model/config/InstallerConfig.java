package com.bralevo.middle.model.config;

import android.content.Context;
import android.content.Intent;

import com.bralevo.middle.data.Repository;
import com.bralevo.unified.utils.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

/**
 * The branding that an installer app hands over ("configJson" of the launch intent): colours,
 * logo, domains and the referrer.
 */
public class InstallerConfig {
    private static final String CONFIG_FILE = "installer_config.json";
    private static final String ACTION_CONFIG_RECEIVED = "com.bralevo.installer.CONFIG_RECEIVED";
    private static final String EXTRA_PACKAGE = "package";

    /**
     * Filled by Gson from the "data" key, and null when that key is absent.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Takes the config that an installer left in the app's external files folder, if there is one.
     */
    public static void tryToInitFromExternalStorage(Context context, Repository repository) {
        File folder = context.getExternalFilesDir(null);
        File file = folder == null ? null : new File(folder, CONFIG_FILE);
        // With no external storage (a null folder) or no file, nothing changes.
        if (file == null || !file.isFile()) {
            return;
        }
        // try-with-resources closes the reader. FileReader uses the platform charset, which is
        // UTF-8 on Android.
        try (Reader reader = new FileReader(file)) {
            // An empty file makes Gson return null, which is passed on as it is.
            repository.setInstallerConfig(new Gson().fromJson(reader, InstallerConfig.class));
        } catch (Exception e) {
            // Unreadable or malformed JSON is only logged, and setInstallerConfig is not called.
            Logger.e(e);
        }
    }

    /**
     * Tells the installers that this app has received its config.
     */
    public static void broadcastInstallers(Context context) {
        // Carries this app's package name, so an installer can tell which app received its config.
        context.sendBroadcast(new Intent(ACTION_CONFIG_RECEIVED).putExtra(EXTRA_PACKAGE, context.getPackageName()));
    }

    public static class Data {
        private String logo;
        private String lobbyLogoURL;
        private String lobbyTextColor;
        private String lobbyBackGroundColor;
        /** Domains separated by ";". */
        private String domainsList;
        private String cRefferer;

        public String getLogo() {
            return logo;
        }

        public String getLobbyLogoURL() {
            return lobbyLogoURL;
        }

        public String getLobbyTextColor() {
            return lobbyTextColor;
        }

        public String getLobbyBackGroundColor() {
            return lobbyBackGroundColor;
        }

        public String getDomainsList() {
            return domainsList;
        }

        public String getcRefferer() {
            return cRefferer;
        }
    }
}
