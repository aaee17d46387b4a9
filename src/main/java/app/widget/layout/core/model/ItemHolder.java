package app.widget.layout.core.model;

/**
 * One item of an ItemAdapter, as passed to ItemMovedListener.
 */
public class ItemHolder {
}
