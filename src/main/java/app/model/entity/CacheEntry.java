/*
 * Empty class that declares no fields or methods, only the default constructor.
 */
package app.model.entity;

public class CacheEntry {
}
