/*
 * Single-method callback receiving the non-null adapter involved in a deletion.
 */
package app.callback;

import androidx.annotation.NonNull;

import app.widget.layout.core.api.ItemAdapter;

public interface ItemDeletedListener {

    void onItemDeleted(@NonNull ItemAdapter adapter);
}
