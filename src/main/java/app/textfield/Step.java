/*
 * Two constants, Next then Done, so Next has ordinal 0 and Done ordinal 1.
 */
package app.textfield;

public enum Step { Next, Done }
