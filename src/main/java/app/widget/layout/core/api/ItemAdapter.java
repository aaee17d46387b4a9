package app.widget.layout.core.api;

/**
 * The adapter whose items the app.callback listeners report moves, selections and deletions of.
 */
public interface ItemAdapter {
}
