/*
 * Builds a button from a title label and an image view inside one content view. Title, title
 * colour, image and font are each stored per control state in sparse arrays keyed by
 * ControlState.getValue(). The per-state setters store a value and refresh only the affected part,
 * while the updateState override refreshes all of them after the inherited update. Each lookup
 * uses the current state's entry and otherwise falls back to the Normal entry, except in
 * Highlighted, which keeps whatever is already shown. updateContent also lays out the pieces with
 * constraints and positions the content view by the two alignments.
 */
package com.gardevex.oampt.components.core.Button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import app.http.api.HttpUtils;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.Margins;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

public class TKButton extends TKControl {

    /**
     * Gap between image and title, applied only when both are shown.
     */
    public int imageTitleSpacing;

    public HorizontalAlignment contentHorizontalAlignment = HorizontalAlignment.Center;
    public VerticalAlignment contentVerticalAlignment = VerticalAlignment.Center;
    /**
     * Per-state maps; SparseIntArray returns 0 for a missing key, so a stored colour or image of 0
     * counts as unset.
     */
    public SparseArray<String> titles = new SparseArray<>();
    public SparseIntArray titleColors = new SparseIntArray();
    public SparseIntArray imageResIds = new SparseIntArray();
    public SparseArray<DimensionValue> fonts = new SparseArray<>();

    public TKView contentView;
    public TKLabel titleLabel;
    public TKImageView imageView;

    /**
     * Constructor
     *
     * @param context Context
     */
    public TKButton(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public TKButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public TKButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Label and image are children of contentView so the pair moves as one block under the
        // alignment biases.
        this.contentView = new TKView(getContext());
        this.titleLabel = new TKLabel(getContext());
        this.imageView = new TKImageView(getContext());
        this.contentView.addView(titleLabel);
        this.contentView.addView(imageView);
        addView(contentView);
    }

    /**
     * Set content edge insets
     *
     * @param contentEdgeInsets Margins
     */
    public void setContentEdgeInsets(Margins contentEdgeInsets) {
        // The insets become this view's padding; nothing is laid out again here.
        setPadding(contentEdgeInsets.getLeft(), contentEdgeInsets.getTop(), contentEdgeInsets.getRight(), contentEdgeInsets.getBottom());
    }

    /**
     * Set content horizontal alignment
     *
     * @param contentHorizontalAlignment HorizontalAlignment
     */
    public void setContentHorizontalAlignment(HorizontalAlignment contentHorizontalAlignment) {
        this.contentHorizontalAlignment = contentHorizontalAlignment;
        updateContent();
    }

    /**
     * Set content vertical alignment
     *
     * @param contentVerticalAlignment VerticalAlignment
     */
    public void setContentVerticalAlignment(VerticalAlignment contentVerticalAlignment) {
        this.contentVerticalAlignment = contentVerticalAlignment;
        updateContent();
    }

    /**
     * Set font
     *
     * @param font DimensionValue
     */
    public void setFont(DimensionValue font) {
        // A plain font is the Normal-state font, which other states fall back to.
        this.setFontForState(font, ControlState.Normal);
    }

    /**
     * Set font for state
     *
     * @param font         DimensionValue
     * @param controlState ControlState
     */
    public void setFontForState(DimensionValue font, ControlState controlState) {
        fonts.put(controlState.getValue(), font);
        updateFont();
    }

    @Override
    public void setHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in its parent.
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Set image for state
     *
     * @param image        int drawable resource id
     * @param controlState ControlState
     */
    public void setImageForState(int image, ControlState controlState) {
        imageResIds.put(controlState.getValue(), image);
        updateContent();
    }

    /**
     * Set image title spacing
     *
     * @param imageTitleSpacing int
     */
    public void setImageTitleSpacing(int imageTitleSpacing) {
        this.imageTitleSpacing = imageTitleSpacing;
        updateContent();
    }

    /**
     * Set title color for state
     *
     * @param titleColor   int
     * @param controlState ControlState
     */
    public void setTitleColorForState(int titleColor, ControlState controlState) {
        titleColors.put(controlState.getValue(), titleColor);
        updateTitleColor();
    }

    /**
     * Set title for state
     *
     * @param title        String
     * @param controlState ControlState
     */
    public void setTitleForState(String title, ControlState controlState) {
        titles.put(controlState.getValue(), title);
        updateContent();
    }

    // Other names callers use for the setters above.
    public void setTitle(String title, ControlState controlState) { setTitleForState(title, controlState); }
    public void setTitleColor(int titleColor, ControlState controlState) { setTitleColorForState(titleColor, controlState); }
    public void setImage(int image, ControlState controlState) { setImageForState(image, controlState); }

    /**
     * Get content horizontal alignment
     *
     * @return HorizontalAlignment
     */
    public HorizontalAlignment getContentHorizontalAlignment() {
        return contentHorizontalAlignment;
    }

    /**
     * Get content vertical alignment
     *
     * @return VerticalAlignment
     */
    public VerticalAlignment getContentVerticalAlignment() {
        return contentVerticalAlignment;
    }

    /**
     * Get image title spacing
     *
     * @return int
     */
    public int getImageTitleSpacing() {
        return imageTitleSpacing;
    }

    /**
     * Get image view
     *
     * @return TKImageView
     */
    public TKImageView getImageView() {
        return imageView;
    }

    /**
     * Get title label
     *
     * @return TKLabel
     */
    public TKLabel getTitleLabel() {
        return titleLabel;
    }

    @Override
    public void updateState() {
        // Refreshes every per-state part, since a change of state can alter all of them.
        super.updateState();
        updateContent();
        updateTitleColor();
        updateFont();
    }

    /**
     * Update font
     */
    public final void updateFont() {
        // Resolution: the current state's font if stored; otherwise Normal's, unless the state is
        // Highlighted, where the label keeps its font. If neither entry exists the label keeps its
        // font too.
        DimensionValue font = fonts.get(state.getValue());
        if (font != null) {
            titleLabel.setFont(font);
            return;
        }
        if (state == ControlState.Highlighted) {
            return;
        }
        DimensionValue normalFont = fonts.get(ControlState.Normal.getValue());
        if (normalFont != null) {
            titleLabel.setFont(normalFont);
        }
    }

    /**
     * Update content
     */
    public void updateContent() {
        // Values set before attachment are only stored; nothing is shown or laid out until this
        // runs while attached is true.
        if (!attached) return;
        boolean hasTitle = false;
        boolean hasImage = false;
        String title = titles.get(state.getValue());
        // 0 when no resource is stored for the current state.
        int image = imageResIds.get(state.getValue());
        if (HttpUtils.isEmpty(title)) {
            // Falling back to the Normal title applies only to states other than Normal and
            // Highlighted; in Normal with no title hasTitle stays false and the label is hidden
            // below.
            if (state != ControlState.Normal && state != ControlState.Highlighted) {
                String normalTitle = titles.get(ControlState.Normal.getValue());
                if (!HttpUtils.isEmpty(normalTitle)) {
                    titleLabel.setText(normalTitle);
                    hasTitle = true;
                }
            }
        } else {
            titleLabel.setText(title);
            hasTitle = true;
        }
        if (image == 0) {
            if (state != ControlState.Normal && state != ControlState.Highlighted) {
                int normalImage = imageResIds.get(ControlState.Normal.getValue());
                if (normalImage != 0) {
                    imageView.setImage(normalImage);
                    hasImage = true;
                }
            }
        } else {
            imageView.setImage(image);
            hasImage = true;
        }
        // Highlighted with no own entry keeps the previous text or image, so its presence is read
        // from the current visibility. Example: Normal shows a title and an image and nothing is
        // set for Highlighted; on highlight both stay visible and the layout below stays the same.
        if (state == ControlState.Highlighted) {
            if (!hasTitle) hasTitle = !titleLabel.isHidden();
            if (!hasImage) hasImage = !imageView.isHidden();
        } else {
            titleLabel.setHidden(!hasTitle);
            imageView.setHidden(!hasImage);
        }
        constraintSet.clone(contentView);
        constraintSet.centerVertically(imageView.getId(), contentView.getId());
        constraintSet.centerVertically(titleLabel.getId(), contentView.getId());
        // Both shown: image and title form a packed horizontal chain across the content view, with
        // imageTitleSpacing as the title's start margin.
        if (hasImage && hasTitle) {
            constraintSet.startToStart(imageView.getId(), 0, 0);
            constraintSet.endToStart(imageView.getId(), titleLabel.getId(), 0);
            constraintSet.setHorizontalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);
            constraintSet.startToEnd(titleLabel.getId(), imageView.getId(), 0);
            constraintSet.endToEnd(titleLabel.getId(), 0, 0);
            constraintSet.setMarginAt(titleLabel.getId(), ConstraintSet.START, imageTitleSpacing, false);
        } else if (hasImage) {
            constraintSet.centerHorizontally(imageView.getId(), contentView.getId());
        } else if (hasTitle) {
            constraintSet.centerHorizontally(titleLabel.getId(), contentView.getId());
            // Clears any spacing margin left from an earlier image-and-title layout, so a lone
            // title sits in the middle.
            constraintSet.setMarginAt(titleLabel.getId(), ConstraintSet.START, 0, false);
        }
        constraintSet.applyTo(contentView);
        // The content view is constrained to all four edges of this view; the biases below then
        // place it within that space when it is smaller.
        constraintSet.clone(this);
        constraintSet.startToStart(contentView.getId(), getId(), 0);
        constraintSet.endToEnd(contentView.getId(), getId(), 0);
        constraintSet.topToTop(contentView.getId(), getId(), 0, false);
        constraintSet.bottomToBottom(contentView.getId(), getId(), 0, false);
        // Bias 0 places the content view against the first of its two constraining edges, 1
        // against the second and .5 midway; vertical works the same from top to bottom.
        if (contentHorizontalAlignment == HorizontalAlignment.Left) {
            constraintSet.setHorizontalBias(contentView.getId(), 0f);
        } else if (contentHorizontalAlignment == HorizontalAlignment.Right) {
            constraintSet.setHorizontalBias(contentView.getId(), 1f);
        } else if (contentHorizontalAlignment == HorizontalAlignment.Center) {
            constraintSet.setHorizontalBias(contentView.getId(), .5f);
        }
        if (contentVerticalAlignment == VerticalAlignment.Top) {
            constraintSet.setVerticalBias(contentView.getId(), 0f);
        } else if (contentVerticalAlignment == VerticalAlignment.Bottom) {
            constraintSet.setVerticalBias(contentView.getId(), 1f);
        } else if (contentVerticalAlignment == VerticalAlignment.Center) {
            constraintSet.setVerticalBias(contentView.getId(), .5f);
        }
        constraintSet.applyTo(this);
    }

    /**
     * Update title color
     */
    public final void updateTitleColor() {
        // Same resolution as updateFont; a stored colour of 0 cannot be told apart from no entry,
        // so it is skipped.
        int titleColor = titleColors.get(state.getValue());
        if (titleColor != 0) {
            titleLabel.setTextColor(titleColor);
            return;
        }
        if (state == ControlState.Highlighted) {
            return;
        }
        int normalColor = titleColors.get(ControlState.Normal.getValue());
        if (normalColor != 0) {
            titleLabel.setTextColor(normalColor);
        }
    }
}
