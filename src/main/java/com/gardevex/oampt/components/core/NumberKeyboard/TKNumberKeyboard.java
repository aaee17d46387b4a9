/*
 * Builds a sixteen-key number pad as a four-by-four grid of buttons and reports each tap to a
 * delegate. The constructor creates the key models in row order, makes one button per key tagged
 * with its index, styles it by key type, and rebuilds the layout constraints after each button is
 * added. A row is chained horizontally when its fourth button arrives, and columns are chained
 * vertically as the last row fills. A tap goes to onButtonClick, which maps the button tag back to
 * its key and hands it to the delegate.
 */
package com.gardevex.oampt.components.core.NumberKeyboard;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.Button.TKButton;

import java.util.ArrayList;
import java.util.List;

public class TKNumberKeyboard extends TKKeyboard {
    /**
     * Receives the pressed key together with the keyboard that raised it; the key's type separates
     * number input from actions such as delete, sign or focus moves.
     */
    public interface KeyboardDelegate {

        void onKeyPressed(TKNumberKeyboard keyboard, Key key);

    }

    public enum KeyType {
        Number, Dot, Delete, FocusMoveUp, FocusMoveDown, Negative, Done
    }

    /**
     * Key model; text is set only for number, dot and done keys and stays null for the others,
     * which are styled only through theme entries.
     */
    public class Key {

        public KeyType type;

        public String text;

    }

    /**
     * Sixteen keys in row-major order, so index i sits at row i / 4 and column i % 4; button tags
     * index into this array.
     */
    public Key[] keys;
    public KeyboardDelegate delegate;

    public TKNumberKeyboard(Context context) {
        this(context, null);
    }

    public TKNumberKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKNumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyThemeStyleToView(this, "components.core.numberKeyboard");

        Key key1 = new Key();
        key1.type = KeyType.Number;
        key1.text = "7";

        Key key2 = new Key();
        key2.type = KeyType.Number;
        key2.text = "8";

        Key key3 = new Key();
        key3.type = KeyType.Number;
        key3.text = "9";

        Key key4 = new Key();
        key4.type = KeyType.FocusMoveUp;

        Key key5 = new Key();
        key5.type = KeyType.Number;
        key5.text = "4";

        Key key6 = new Key();
        key6.type = KeyType.Number;
        key6.text = "5";

        Key key7 = new Key();
        key7.type = KeyType.Number;
        key7.text = "6";

        Key key8 = new Key();
        key8.type = KeyType.FocusMoveDown;

        Key key9 = new Key();
        key9.type = KeyType.Number;
        key9.text = "1";

        Key key10 = new Key();
        key10.type = KeyType.Number;
        key10.text = "2";

        Key key11 = new Key();
        key11.type = KeyType.Number;
        key11.text = "3";

        Key key12 = new Key();
        key12.type = KeyType.Negative;

        Key key13 = new Key();
        key13.type = KeyType.Dot;
        key13.text = ".";

        Key key14 = new Key();
        key14.type = KeyType.Number;
        key14.text = "0";

        Key key15 = new Key();
        key15.type = KeyType.Delete;

        Key key16 = new Key();
        key16.type = KeyType.Done;
        key16.text = "完成";

        // Grid as laid out: 7 8 9 up, 4 5 6 down, 1 2 3 negative, dot 0 delete done.
        keys = new Key[]{
                key1, key2, key3, key4,
                key5, key6, key7, key8,
                key9, key10, key11, key12,
                key13, key14, key15, key16
        };

        List<TKButton> buttons = new ArrayList<>(16);

        for (int i = 0; i < keys.length; i++) {

            Key key = keys[i];

            TKButton button = new TKButton(getContext());
            addView(button);

            // The tag holds the key index, which onButtonClick uses to look the key up again.
            button.setTag(i);
            button.addEventHandler(this, this::onButtonClick, ControlEvent.TouchUpInside);

            // Number and done keys get a font and a title from the key text; every other type gets
            // only its theme style.
            switch (key.type) {
                case Number:
                    button.setFont(DimensionValue.regular(23.0F));
                    button.setTitle(key.text, ControlState.Normal);
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonNumber");
                    break;
                case Dot:
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonDot");
                    break;
                case Done:
                    button.setTitleColorForState(Color.WHITE, ControlState.Normal);
                    button.setFont(DimensionValue.regular(19.0F));
                    button.setTitle(key.text, ControlState.Normal);
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonDone");
                    break;
                case Delete:
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonDelete");
                    break;
                case FocusMoveUp:
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonUp");
                    break;
                case FocusMoveDown:
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonDown");
                    break;
                case Negative:
                    applyThemeStyleToView(button, "components.core.numberKeyboard.buttonSwitch");
                    break;
            }

            buttons.add(button);

            // Re-reads the current constraints, including the button just added, so applying the
            // set at the end of this pass keeps the chains built in earlier passes.
            constraintSet.clone(this);

            // A zero width and height leave each key's size to the chains it joins.
            constraintSet.setWidth(button.getId(), 0, false);
            constraintSet.setHeight(button.getId(), 0, false);

            // once a row of four is complete, chain it horizontally
            if ((i + 1) % 4 == 0) {

                // Reached at i = 3, 7, 11 and 15; for i = 7 the row covers buttons 4 to 7.
                int start = i - 3;

                for (int j = start; j <= i; j++) {
                    TKButton v = buttons.get(j);

                    // The first key is pinned to the parent's left and linked to its right
                    // neighbour, starting a spread chain; it gets no margin, so the one-unit gaps
                    // fall only between keys.
                    if (j == start) {
                        constraintSet.setHorizontalChainStyle(v.getId(), ConstraintSet.CHAIN_SPREAD);
                        constraintSet.leftToLeft(v.getId(), 0, 0);
                        constraintSet.rightToLeft(v.getId(), buttons.get(j + 1).getId(), 0);
                    }

                    // Inner keys link both sides to their neighbours; the last key links back to
                    // its left neighbour and pins its right side to the parent, closing the chain.
                    if (j > start && j < i) {
                        constraintSet.leftToRight(v.getId(), buttons.get(j - 1).getId(), 0);
                        constraintSet.rightToLeft(v.getId(), buttons.get(j + 1).getId(), 0);

                        constraintSet.setMargin(v.getId(), ConstraintSet.START, 1, true);
                    } else if (j == i) {
                        constraintSet.leftToRight(v.getId(), buttons.get(j - 1).getId(), 0);
                        constraintSet.rightToRight(v.getId(), 0, 0);

                        constraintSet.setMargin(v.getId(), ConstraintSet.START, 1, true);
                    }

                }


            }

            // in the last row, chain each column vertically
            if (i / 4 == 3) {

                // The last row holds i = 12 to 15, so start is the column's top button: for i = 13
                // it is 1, and j visits 1, 5, 9 and 13.
                int start = i - 3 * 4;

                for (int j = start; j <= i; j += 4) {
                    TKButton v = buttons.get(j);

                    // The top button is pinned to the parent's top and starts a vertical spread
                    // chain down to the button four places later.
                    if (j == start) {
                        constraintSet.setVerticalChainStyle(v.getId(), ConstraintSet.CHAIN_SPREAD);
                        constraintSet.topToTop(v.getId(), 0, 0, false);
                        constraintSet.bottomToTop(v.getId(), buttons.get(j + 1 * 4).getId(), 0);
                    }

                    // Middle buttons link to the ones four places above and below with a one-unit
                    // top gap; the bottom button closes the chain at the parent's bottom.
                    if (j > start && j < i) {
                        constraintSet.topToBottom(v.getId(), buttons.get(j - 1 * 4).getId(), 0);
                        constraintSet.bottomToTop(v.getId(), buttons.get(j + 1 * 4).getId(), 0);

                        constraintSet.setMargin(v.getId(), ConstraintSet.TOP, 1, true);
                    } else if (j == i) {
                        constraintSet.topToBottom(v.getId(), buttons.get(j - 1 * 4).getId(), 0);
                        constraintSet.bottomToBottom(v.getId(), 0, 0, false);

                        constraintSet.setMargin(v.getId(), ConstraintSet.TOP, 1, true);
                    }

                }
            }

            // Applied on every pass so the next pass's clone reads these constraints back.
            constraintSet.applyTo(this);
        }

    }

    /**
     * The tag was boxed as an Integer when set and is unboxed here to index keys; taps are dropped
     * while no delegate is set.
     */
    public void onButtonClick(Object sender) {
        TKButton button = (TKButton) sender;

        if (this.delegate != null) {
            Key key = keys[(int) button.getTag()];
            this.delegate.onKeyPressed(this, key);
        }
    }

    public KeyboardDelegate getDelegate() {
        return this.delegate;
    }

    public void setDelegate(KeyboardDelegate delegate) {
        this.delegate = delegate;
    }
}
