package app.widget.layout.core.api;

/**
 * The secondary list whose state, slide, position and range events DefaultListener receives.
 */
public interface SecondaryPart {
}
