/*
 * Lets callers read the integer code of any enum that implements it.
 */
package app.model.enums;

public interface ValueEnum {
    int getValue();
}
