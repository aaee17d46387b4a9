/*
 * Callback interface whose single method receives one File.
 */
package app.http.api;

import java.io.File;

public interface FileCallback {
    void onFile(File file);
}
