package app.loading.hud;

/**
 * A loading indicator a screen keeps while it waits; HudDialog is the one kind.
 */
public interface Cancelable {
}
