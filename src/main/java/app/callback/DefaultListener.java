/*
 * Gives every listener callback an empty body, so a subclass overrides only the events it needs
 * and can be passed wherever any of the three item listeners is expected.
 */
package app.callback;

import androidx.annotation.NonNull;

import app.widget.layout.core.api.ItemAdapter;
import app.widget.layout.core.api.PrimaryPart;
import app.widget.layout.core.api.SecondaryPart;
import app.widget.layout.core.model.ItemHolder;

public class DefaultListener implements CombinedListener {

    /**
     * ItemMovedListener.
     */
    @Override
    public void onItemMoved(@NonNull ItemAdapter srcAdapter, @NonNull ItemHolder srcHolder, @NonNull ItemHolder dstHolder) {

    }

    /**
     * Not declared by the three listener interfaces; the PrimaryPart and SecondaryPart overloads
     * are chosen at compile time by the argument's declared type.
     */
    public void onStateChanged(PrimaryPart recyclerView, boolean isActive) {

    }

    public void onSlide(PrimaryPart recyclerView, boolean isActive, float ratio, int direction, int source, int state) {

    }

    public void onPositionChanged(PrimaryPart recyclerView, int srcPosition, int dstPosition) {

    }

    public void onRangeRemoved(PrimaryPart recyclerView, int length, int removed) {

    }

    /**
     * ItemSelectedListener.
     */
    @Override
    public void onItemSelected(@NonNull ItemAdapter adapter) {

    }

    /**
     * Counterpart of the PrimaryPart overload above, reachable only through a DefaultListener or
     * subclass reference.
     */
    public void onStateChanged(SecondaryPart recyclerView, boolean isActive) {

    }

    public void onSlide(SecondaryPart recyclerView, boolean isActive, float ratio, int direction, int source, int state) {

    }

    public void onPositionChanged(SecondaryPart recyclerView, int srcPosition, int dstPosition) {

    }

    public void onRangeRemoved(SecondaryPart recyclerView, int length, int removed) {

    }

    /**
     * ItemDeletedListener.
     */
    @Override
    public void onItemDeleted(@NonNull ItemAdapter adapter) {

    }
}
