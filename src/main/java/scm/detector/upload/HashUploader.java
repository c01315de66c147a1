/*
 * Owns the hash database and sends its contents to a configurable server. One instance exists per
 * application context. ScanManager writes through its hashDao, while the sync side reads batches
 * by row id, checks connectivity and posts each batch as UTF-8 text, one hash per line. Only HTTP
 * 200 counts as success.
 */
package scm.detector.upload;

import android.content.Context;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import scm.detector.R;

/** Sends the stored APK hashes to the upload server, one hash per line. */
public class HashUploader {
    private static HashUploader instance;
    private final Context context;
    public volatile boolean cancelled;
    public final HashDao hashDao;

    private HashUploader(Context context) {
        this.context = context;
        hashDao = new HashDao(context);
    }

    public static synchronized HashUploader getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Built around the application context, so the static reference never holds an activity; a
        // different application context replaces the instance.
        if (instance == null || instance.context != app) {
            instance = new HashUploader(app);
        }
        return instance;
    }

    /** True when the device is online. */
    public boolean canUpload() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The stored hashes of those sources, or null when they can't be read. */
    public List<String> loadHashes(List<Long> sourceIds) {
        try {
            return hashDao.getHashes(sourceIds);
        } catch (SQLException e) {
            // Null, not an empty list, marks a read failure, so callers can tell it from ids that
            // have no stored hashes.
            return null;
        }
    }

    /** True only when the server accepted the batch. */
    public boolean uploadHashes(List<String> batch) {
        // A stored upload.address preference overrides the address from the app's resources.
        String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("upload.address", context.getString(R.string.upload_address));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Enabling output makes HttpURLConnection send a POST instead of a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // Joined without a trailing newline: the batch ab, cd is sent as ab\ncd.
                out.write(TextUtils.join("\n", batch).getBytes(StandardCharsets.UTF_8));
            }
            // Any other status, even another 2xx such as 204, reports failure.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            // A malformed address, a refused connection or a write error all arrive here as an
            // IOException and report failure.
            return false;
        } finally {
            if (connection != null) {
                // Releases the connection whether the upload succeeded, failed or threw.
                connection.disconnect();
            }
        }
    }
}
