/*
 * Walks every installed app, computes a SHA-256 of the file at its sourceDir and stores the path
 * and hash in the database shared with the uploader, for a later upload. A volatile flag set from
 * another thread stops the walk between apps. A file that is already being hashed is finished
 * first.
 */
package scm.detector.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cmn.AppContext;
import scm.detector.upload.HashDao;
import scm.detector.upload.HashUploader;

/** Hashes the APK of each installed app and stores the hash for upload. */
public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();
    /**
     * Once set true, every later scanApps returns at its first check until the flag is set false
     * again.
     */
    private volatile boolean cancelled;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void scanApps() throws IOException, NoSuchAlgorithmException {
        Context context = AppContext.get();
        HashDao hashDao = HashUploader.getInstance(context).hashDao;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (cancelled) {
                return;
            }
            // An IOException from one unreadable file ends the whole scan; apps hashed before it
            // stay stored.
            hashDao.addHash(app.sourceDir, sha256(app.sourceDir));
        }
    }

    private static String sha256(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x renders each byte as two lowercase hex digits, a negative byte as its unsigned
            // value: -1 becomes ff. The 32-byte digest therefore gives 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
