/*
 * Callback for a move, given the source adapter and the source and destination holders, all marked
 * non-null.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.widget.layout.core.api.ItemAdapter;
import app.widget.layout.core.model.ItemHolder;

public interface ItemMovedListener {

    /**
     * Lint flags calls from outside the library group or subclasses.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onItemMoved(
            @NonNull ItemAdapter srcAdapter,
            @NonNull ItemHolder srcHolder,
            @NonNull ItemHolder dstHolder
    );
}
