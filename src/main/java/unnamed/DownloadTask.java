/*
 * Downloads the resource at a URL into a local file on a background thread, then hands the file to
 * a listener on the UI thread. doInBackground first asks one connection for the content length,
 * then reads a second stream in chunks into the file. It returns true on success and false on any
 * exception; it returns null when the crash-shield handler has flagged the object or catches a
 * throwable. onPostExecute calls the listener only when that result is true.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    public interface OnDownloadListener {
        void onDownloaded(File outputFile);
    }
    /**
     * Target file; it is opened for writing in doInBackground and handed to the listener after a
     * successful download.
     */
    public File outputFile;
    public String url;
    public OnDownloadListener listener;
    public DownloadTask(String url, File outputFile, OnDownloadListener listener) {
        this.url = url;
        this.outputFile = outputFile;
        this.listener = listener;
    }
    
    @Override
    public Boolean doInBackground(String... strings) {
        // Skip the work once this object has been flagged as crashing
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null;
        }
        try {
            try {
                URL myFileUrl = new URL(url);
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(myFileUrl.openConnection());
                // Content length from the response headers, or -1 when it is unknown; this
                // connection is used only for that value and is closed before the body is read.
                int length = conn.getContentLength();
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
                DataInputStream dis = new DataInputStream(FirebasePerfUrlConnection.openStream(myFileUrl));

                DataOutputStream fos;
                try {
                    fos = new DataOutputStream(new FileOutputStream(outputFile));
                } catch (Exception e) {
                    dis.close();
                    throw e;
                }
                try {
                    byte[] buffer = new byte[8192];
                    // A negative count means the length is unknown, so the loop reads until end of
                    // stream; with a length of 20000 it requests 8192, 8192, then 3616 bytes.
                    long remaining = length;
                    while (remaining != 0) {
                        int chunk = remaining < 0 ? buffer.length : (int) Math.min(buffer.length, remaining);
                        int read = dis.read(buffer, 0, chunk);
                        if (read == -1) {
                            break;
                        }
                        fos.write(buffer, 0, read);
                        if (remaining > 0) {
                            remaining -= read;
                        }
                    }
                    // Bytes still owed after the stream ended early; the EOFException is caught
                    // below and turns the result into false.
                    if (remaining > 0) {
                        throw new EOFException();
                    }
                    fos.flush();
                } finally {
                    fos.close();
                    dis.close();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
            return null;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return;
        }
        try {
            // Don't call this.listener if the download failed.
            if (result) {
                listener.onDownloaded(outputFile);
            }
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
        }
    }
}
