/*
 * Builds a grid cell with a 43-by-43 icon, centered horizontally 15 units below the top, and a
 * 14-size black title centered under it with an 11-unit gap. The title's top therefore sits at 15
 * + 43 + 11 = 69. The nested MenuItem2 is a plain data holder of a label, a target activity class,
 * extras and an int code; nothing in this class uses it.
 */
package app.ui.imagelabel;

import android.content.Context;
import android.os.Bundle;

import app.collection.ThemedLabelHolder;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;

public class IconTitleView extends ThemedLabelHolder{

    public static class MenuItem2 {

        public String label;

        public Class<? extends ThemedActivity> pageClass;
        public Bundle extras;

        public int code;
    }
    public TKImageView icon ;

    public TKLabel title;

    public IconTitleView(Context context) {
        super(context);
        icon =  new TKImageView(this.context);
        title = new TKLabel(this.context);
        rootView.addView(icon);
        rootView.addView(title);

        // clone comes after both addView calls so that icon and title take part in this layout
        // pass; applyTo at the end writes the edits back to rootView.
        constraints.clone(rootView);

        constraints.setWidth(icon.getId(), 43, false);
        constraints.setHeight(icon.getId(), 43, false);
        constraints.centerHorizontally(icon.getId(), 0);
        constraints.topToTop(icon.getId(), 0, 15, false);

        title.setFont(DimensionValue.regular(14));
        title.setTextColor(ThemeColors.BLACK);

        constraints.centerHorizontally(title.getId(), 0);
        constraints.topToBottom(title.getId(),icon.getId(),11);


        constraints.applyTo(rootView);
    }
}
