/*
 * Adds nothing to DefaultListener and keeps only its inherited behaviour.
 */
package app.collection;

import app.callback.DefaultListener;

public class CollectionCell extends DefaultListener {
}
