/*
 * Empty class with no fields or methods beyond the implicit default constructor.
 */
package app.model.entity;

public class CacheEntryRecord {
}
