package app.widget.layout.core.api;

/**
 * The primary list whose state, slide, position and range events DefaultListener receives.
 */
public interface PrimaryPart {
}
