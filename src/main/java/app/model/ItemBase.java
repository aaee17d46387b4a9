/*
 * Base of the item models, carrying only a selected flag that starts false.
 */
package app.model;

public class ItemBase {
    public boolean selected;
}
