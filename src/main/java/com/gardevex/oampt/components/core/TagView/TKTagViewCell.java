/*
 * Tag cell button that keeps separate border colours for the normal and selected states, and
 * updates the layer's border when the selection or either colour changes.
 */
package com.gardevex.oampt.components.core.TagView;

import android.content.Context;

import app.background.BackgroundDrawer;
import app.ui.layout.ControlState;

import com.gardevex.oampt.components.core.Button.TKButton;

public class TKTagViewCell extends TKButton {
  public int borderColor;
  public int selectedBorderColor;

  public TKTagViewCell(Context context) {
    super(context);
  }

  public void setBorderColor(int borderColor) {
    this.borderColor = borderColor;

    // The layer is repainted only while the cell is unselected; otherwise the colour is just
    // stored for the next setSelected call.
    if (!isSelected()) {
      BackgroundDrawer layer = getLayer();
      layer.borderColor = borderColor;
      layer.refresh(0);
    }
  }

  public void setNormalBackgroundColor(int color) {
    this.setBackgroundColorFor(color, ControlState.Normal);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);

    if (selected) {
      // A selectedBorderColor of 0 counts as unset, so the normal border colour is also used while
      // selected.
      if (selectedBorderColor != 0)
        getLayer().setBorderColor(selectedBorderColor);
      else
        getLayer().setBorderColor(borderColor);
    } else {
      getLayer().setBorderColor(borderColor);
    }
  }

  public void setSelectedBackgroundColor(int color) {
    this.setBackgroundColorFor(color, ControlState.Selected);
  }

  public void setSelectedBorderColor(int selectedBorderColor) {
    this.selectedBorderColor = selectedBorderColor;

    // Repaints at once only when selected; otherwise the colour waits for setSelected(true).
    if (isSelected()) {
      BackgroundDrawer layer = getLayer();
      layer.borderColor = selectedBorderColor;
      layer.refresh(0);
    }
  }

  public void setSelectedTitleColor(int selectedTitleColor) {
    this.setTitleColorForState(selectedTitleColor, ControlState.Selected);
  }

  public void setTitle(String title) {
    this.setTitleForState(title, ControlState.Normal);
  }

  public void setTitleColor(int color) {
    this.setTitleColorForState(color, ControlState.Normal);
  }

}
