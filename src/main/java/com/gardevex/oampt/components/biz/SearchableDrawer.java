/*
 * Builds a drawer whose content is a scrolling Form above a fixed bottom panel holding a divider
 * and two buttons. Callers fill the form with search-styled items and read the values back as a
 * typed object. The constructor lays out the whole content view once; setFormItems later replaces
 * the form's children and stacks them vertically. The buttons fire SearchableDrawerResetAction and
 * SearchableDrawerOpenAction with this drawer, and callers hook in through the optional Delegate.
 */
package com.gardevex.oampt.components.biz;

import android.content.Context;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintSet;

import app.common.util.display.DensityUtils;
import app.action.SearchableDrawerOpenAction;
import app.action.SearchableDrawerResetAction;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Drawer.TKDrawer;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.List;

public class SearchableDrawer extends TKDrawer {
  public Delegate delegate;
  /**
   * Created in the constructor and kept for the drawer's whole life; setFormItems and collectAs
   * both work on it.
   */
  public Form form;
  public List<FormItem> formItems;

  public SearchableDrawer(Context context) {
    super(context);

    this.contentView.getLayer().setCornerRadii(12.f, 0.f, 0.f, 12.f);

    ScrollView scrollView;
    {
      this.form = new Form(this.getContext());
      {
        int padding = DensityUtils.dpToPx(20.0F);
        // The same 20dp padding, converted to pixels, is used on every side.
        this.form.setPadding(padding, padding, padding, padding);
      }
      {
        scrollView = new TKScrollView(this.getContext());
        scrollView.addView(this.form);
        this.contentView.addView(scrollView);
      }
    }

    TKView buttonPanelView;
    {
      buttonPanelView = new TKView(this.getContext());
      {
        TKView buttonGroupSpacer = new TKView(this.getContext());

        TKButton refreshButton = new TKButton(this.getContext());
        {
          refreshButton.setTitleForState("重置", ControlState.Normal);
          refreshButton.setTitleColorForState(ThemeColors.BLACK, ControlState.Normal);
          refreshButton.getLayer().setBorderWidth(1, true);
          refreshButton.getLayer().setBorderColor(ThemeColors.GRAY);
          refreshButton.getLayer().setCornerRadius(19.f);
          refreshButton.setAlphaFor(.5f, ControlState.Highlighted);
          refreshButton.addEventHandler(this, new SearchableDrawerResetAction(this), ControlEvent.TouchUpInside);
        }

        TKButton confirmButton = new TKButton(this.getContext());
        {
          confirmButton.setTitleForState("确定", ControlState.Normal);
          confirmButton.setTitleColorForState(-1, ControlState.Normal);
          confirmButton.setBackgroundColorFor(ThemeColors.BLUE, ControlState.Normal);
          confirmButton.getLayer().setBorderWidth(1, true);
          confirmButton.getLayer().setBorderColor(ThemeColors.BLUE);
          confirmButton.getLayer().setCornerRadius(19.f);
          confirmButton.setAlphaFor(.5f, ControlState.Highlighted);
          confirmButton.addEventHandler(this, new SearchableDrawerOpenAction(this), ControlEvent.TouchUpInside);
        }

        buttonPanelView.addView(buttonGroupSpacer);
        buttonPanelView.addView(refreshButton);
        buttonPanelView.addView(confirmButton);

        // The shared constraintSet is cloned from each container right before that container is
        // edited and applied, so constraints meant for one parent never leak into another.
        this.constraintSet.clone(buttonPanelView);
        {
          buttonGroupSpacer.setBackgroundColor(ThemeColors.DIVIDER);
          // A zero width between the parent's start and end, plus a height of 1, gives a
          // full-width dividing line.
          this.constraintSet.setWidth(buttonGroupSpacer.getId(), 0, false);
          this.constraintSet.setHeight(buttonGroupSpacer.getId(), 1, true);
          this.constraintSet.startToStart(buttonGroupSpacer.getId(), 0, 0);
          this.constraintSet.endToEnd(buttonGroupSpacer.getId(), 0, 0);
          // The spread chain with equal weights of 1 and 1 makes the two buttons share the panel
          // width equally after margins.
          this.constraintSet.createHorizontalChain(
              ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
              new int[]{refreshButton.getId(), confirmButton.getId()}, new float[]{1.f, 1.f},
              ConstraintSet.CHAIN_SPREAD);
        }
        {
          this.constraintSet.setWidth(refreshButton.getId(), 0, false);
          this.constraintSet.setHeight(refreshButton.getId(), 32, false);
          this.constraintSet.topToTop(refreshButton.getId(), 0, 10, false);
          // The outer margins are 15, and each button keeps a margin of 8 on the side facing the
          // other button.
          this.constraintSet.startToStart(refreshButton.getId(), 0, 15);
          this.constraintSet.endToStart(refreshButton.getId(), confirmButton.getId(), 8);
        }
        {
          this.constraintSet.setWidth(confirmButton.getId(), 0, false);
          this.constraintSet.setHeight(confirmButton.getId(), 32, false);
          this.constraintSet.topToTop(confirmButton.getId(), 0, 10, false);
          this.constraintSet.endToEnd(confirmButton.getId(), 0, 15);
          this.constraintSet.startToEnd(confirmButton.getId(), refreshButton.getId(), 8);
        }
        this.constraintSet.applyTo(buttonPanelView);
      }
      this.contentView.addView(buttonPanelView);
    }

    this.constraintSet.clone(this.contentView);
    {
      scrollView.setFocusable(true);
      scrollView.setFocusableInTouchMode(true);
      this.constraintSet.setWidth(scrollView.getId(), 0, false);
      // A zero height between the parent's top and the panel's top gives the scroll area all the
      // space left above the 62-high button panel.
      this.constraintSet.setHeight(scrollView.getId(), 0, false);
      this.constraintSet.startToStart(scrollView.getId(), 0, 0);
      this.constraintSet.endToEnd(scrollView.getId(), 0, 0);
      this.constraintSet.topToTop(scrollView.getId(), ConstraintSet.PARENT_ID, 0, false);
      this.constraintSet.bottomToTop(scrollView.getId(), buttonPanelView.getId(), 0);
    }
    {
      this.constraintSet.setWidth(buttonPanelView.getId(), 0, false);
      this.constraintSet.setHeight(buttonPanelView.getId(), 62, false);
      this.constraintSet.startToStart(buttonPanelView.getId(), 0, 0);
      this.constraintSet.endToEnd(buttonPanelView.getId(), 0, 0);
      // The panel is pinned to the bottom, so the buttons stay in view however long the form is.
      this.constraintSet.bottomToBottom(buttonPanelView.getId(), ConstraintSet.PARENT_ID, 0, false);
    }
    this.constraintSet.applyTo(this.contentView);
  }

  public <T> T collectAs(Class<T> clazz) {
    // No seed object is passed, so the result holds only the items' values.
    return this.form.collect(clazz);
  }

  public void setFormItems(List<FormItem> formItems) {
    this.formItems = formItems;
    // Old items are removed first, so items passed again are detached before being re-added. The
    // list is kept by reference, not copied.
    this.form.removeAllViews();

    FormItem preFormItem = null;
    for (FormItem formItem : this.formItems) {
      this.form.addView(formItem);
      {
        // Every item is switched to the Search style, replacing any style set before.
        formItem.setStyle(FormItem.Style.Search);
        // Cloning after each addView picks up the new child. The first item sits 18 below the
        // form's top, and each later item sits 18 below the one before it.
        this.constraintSet.clone(this.form);
        {
          this.constraintSet.setWidth(formItem.getId(), 0, false);
          this.constraintSet.startToStart(formItem.getId(), 0, 0);
          this.constraintSet.endToEnd(formItem.getId(), 0, 0);
          if (preFormItem == null) {
            this.constraintSet.topToTop(formItem.getId(), ConstraintSet.PARENT_ID, 18, false);
          } else {
            this.constraintSet.topToBottom(formItem.getId(), preFormItem.getId(), 18);
          }
          this.constraintSet.applyTo(this.form);
        }
      }
      preFormItem = formItem;
    }
  }

  public Delegate getDelegate() {
    return delegate;
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }

  public interface Delegate {
    void onAction(SearchableDrawer view);
  }
}
