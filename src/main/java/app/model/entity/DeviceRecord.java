/*
 * Empty class: no fields, no methods, only the implicit constructor.
 */
package app.model.entity;

public class DeviceRecord {
}
