/*
 * Plain mutable state with no methods: two public flags that both start false, and nothing here
 * ties one flag to the other.
 */
package app.widget.layout.core.impl;

import app.callback.BaseCallback;

/**
 * Whether the app bar is fully expanded or fully collapsed, kept up to date by
 * AppBarOffsetListener.
 */
public class AppBarScrollState implements BaseCallback {
    public boolean fullyExpanded;
    public boolean fullyCollapsed;
}
