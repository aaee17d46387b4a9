/*
 * Empty class with no fields or methods beyond the implicit constructor.
 */
package app.model.entity;

public class TaskRecord {
}
