/*
 * Empty class that declares no fields or methods of its own.
 */
package app.model.entity;

public class SyncRecord {
}
