/*
 * Shows the outcome of an operation: a success or failure image above a message, with the page
 * title. All content comes from the launching intent's "SUCCESS", "TITLE" and "MESSAGE" extras.
 * Image and colour depend on the flag, and null or empty texts become empty strings.
 */
package com.gardevex.oampt.pages.Result;

import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintSet;

import app.http.api.HttpUtils;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;

public class ResultPage extends ThemedActivity {

    @Override
    public void init() {
        super.init();

        Bundle extras = this.getIntent().getExtras();
        // Without extras the page stays blank apart from the bar.
        if (extras == null) return;

        // Bundle.getBoolean returns false for a missing key, so an intent with no "SUCCESS" shows
        // the failure image and error colour.
        boolean success = extras.getBoolean("SUCCESS");
        String title = extras.getString("TITLE");
        String message = extras.getString("MESSAGE");

        this.navigationBar.setTitle(HttpUtils.isEmpty(title)
                ? ""
                : title);

        /**********************************
         * View
         **********************************/

        TKImageView statusImageView = new TKImageView(this);
        TKLabel messageLabel = new TKLabel(this);

        /**********************************
         * View Hierarchy
         **********************************/

        this.contentContainer.addView(statusImageView);
        this.contentContainer.addView(messageLabel);

        /**********************************
         * Layout
         **********************************/

        this.constraintSet.clone(this.contentContainer);

        statusImageView.setImage(success
                ? R.drawable.success
                : R.drawable.failure);
        this.constraintSet.topToTop(statusImageView.getId(), /* ConstraintSet.PARENT_ID */0, 0, false);
        // The image and label constrain to each other top to bottom, and the packed chain style
        // keeps the pair together, centred vertically in the container with the 18 gap between
        // them.
        this.constraintSet.bottomToTop(statusImageView.getId(), messageLabel.getId(), 0);
        this.constraintSet.centerHorizontally(statusImageView.getId(), 0);
        this.constraintSet.setVerticalChainStyle(statusImageView.getId(), ConstraintSet.CHAIN_PACKED);

        messageLabel.setFont(DimensionValue.regular(23.0F));
        messageLabel.setText(HttpUtils.isEmpty(message)
                ? ""
                : message);
        messageLabel.setTextColor(success
                ? ThemeColors.primaryColor
                : ThemeColors.errorColor);

        this.constraintSet.topToBottom(messageLabel.getId(), statusImageView.getId(), 18);
        this.constraintSet.bottomToBottom(messageLabel.getId(), 0, 0, false);
        this.constraintSet.centerHorizontally(messageLabel.getId(), 0);

        this.constraintSet.applyTo(this.contentContainer);
    }
}
