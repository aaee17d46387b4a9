/*
 * Single-method callback receiving the non-null adapter for a selection event.
 */
package app.callback;

import androidx.annotation.NonNull;

import app.widget.layout.core.api.ItemAdapter;

public interface ItemSelectedListener {

    void onItemSelected(@NonNull ItemAdapter adapter);
}
