/*
 * Holds only the callback interface that receives an activity's request code, result code and
 * result intent.
 */
package shared.project.app.ui.layout.result;

import android.content.Intent;

public class ActivityResultHelper {

    /**
     * Receives the result of an activity started for a result.
     */
    public interface ResultCallback {
        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }
}
