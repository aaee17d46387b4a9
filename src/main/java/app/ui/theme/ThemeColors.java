/*
 * Colour palette as ARGB ints parsed once at class load, followed by role names that copy palette
 * entries so callers pick colours by purpose. Static initializers run in declaration order, so
 * each role name must come after the entry it copies. A malformed hex string makes parseColor
 * throw IllegalArgumentException, which fails loading of the whole class. None of these values are
 * compile-time constants, so they cannot serve as switch case labels.
 */
package app.ui.theme;

import android.graphics.Color;

public class ThemeColors {

    /** 白色 */
    public static final int WHITE         = Color.parseColor("#FFFFFF");
    /** 绿色 */
    public static final int GREEN         = Color.parseColor("#2EB979");
    /** 黄色 */
    public static final int YELLOW        = Color.parseColor("#E3B10C");
    /** 红色 */
    public static final int RED           = Color.parseColor("#DB4F35");
    /** 深红色 */
    public static final int DARK_RED      = Color.parseColor("#CE3A3A");
    // 解析后未保留
    static {
        // The value is discarded, but the call still runs during class initialization, so this
        // string must still parse.
        Color.parseColor("#D62525");
    }
    /** 橙色 */
    public static final int ORANGE        = Color.parseColor("#EB8A4D");
    /** 蓝色 */
    public static final int BLUE          = Color.parseColor("#2B7DED");
    /** 青色 */
    public static final int CYAN          = Color.parseColor("#00EBFF");
    // 解析后未保留
    static {
        Color.parseColor("#E4EBF4");
    }
    /** 深蓝灰色 */
    public static final int DARK_BLUE_GRAY  = Color.parseColor("#3A4C74");
    /** 透明蓝色 */
    public static final int TRANSLUCENT_BLUE      = Color.parseColor("#1A2B7DED");
    /** 深灰蓝色 */
    public static final int DARK_GRAY_BLUE = Color.parseColor("#343a4d");
    /** 蓝灰色 */
    public static final int BLUE_GRAY = Color.parseColor("#336bd6");
    /** 灰色 */
    public static final int GRAY          = Color.parseColor("#888888");
    /** 亮灰色 */
    public static final int LIGHT_GRAY        = Color.parseColor("#EDEDED");
    /** 银色 */
    public static final int SILVER = Color.parseColor("#C6C6C8");
    /** 中灰色 */
    public static final int MEDIUM_GRAY = Color.parseColor("#999999");
    /** 米白色 */
    public static final int OFF_WHITE = Color.parseColor("#F7F7F7");
    // 解析后未保留
    static {
        Color.parseColor("#909090");
        Color.parseColor("#EFEFEF");
    }
    /** 浅灰色 */
    public static final int LIGHTER_GRAY = Color.parseColor("#F5F5F5");
    /** 标准灰色 */
    public static final int GRAY_A3 = Color.parseColor("#A3A3A3");
    // 解析后未保留
    static {
        Color.parseColor("#555555");
    }
    /** 深灰色 */
    public static final int DARK_GRAY        = Color.parseColor("#707070");
    /** 淡灰色 */
    public static final int PALE_GRAY        = Color.parseColor("#E5E6EA");
    /** 较深灰色 */
    public static final int DARKER_GRAY = Color.parseColor("#444444");
    /** 黑色，标题 */
    public static final int BLACK         = Color.parseColor("#111111");
    /** 暗灰色 */
    public static final int DIM_GRAY        = Color.parseColor("#666666");
    /** 炭黑色 */
    public static final int CHARCOAL = Color.parseColor("#333333");
    /** 紫色 */
    public static final int PURPLE = Color.parseColor("#7267B1");
    /** 紫罗兰色 */
    public static final int VIOLET = Color.parseColor("#9F47EB");

    // Role names the callers use, each standing for one of the colours above.
    // Text
    public static final int TEXT = CHARCOAL;
    /**
     * Role names hold copies of the values, so changing a palette entry above changes every role
     * that copies it.
     */
    public static final int textPrimary = BLACK;
    /**
     * GRAY backs several text, placeholder and border roles, so changing GRAY recolours all of
     * them together.
     */
    public static final int TEXT_GRAY = GRAY;
    public static final int TEXT_SECONDARY = GRAY;
    public static final int SECONDARY_TEXT = GRAY;
    public static final int secondaryText = GRAY;
    public static final int TITLE = DIM_GRAY;
    public static final int TITLE_TEXT = CHARCOAL;
    public static final int TITLE_GRAY = DARK_GRAY;
    public static final int sectionTitleColor = CHARCOAL;
    public static final int defaultTextColor = CHARCOAL;
    public static final int TEXT_DARK = DARKER_GRAY;
    public static final int TEXT_LIGHT = MEDIUM_GRAY;
    public static final int CAPTION = GRAY_A3;
    public static final int PLACEHOLDER = GRAY;
    /**
     * Copies PLACEHOLDER, which is itself GRAY, so this chain ends at the same value as TEXT_GRAY.
     */
    public static final int PLACEHOLDER_GRAY = PLACEHOLDER;
    public static final int placeholderColor = PLACEHOLDER;
    public static final int OVERLAY_TEXT = WHITE;
    public static final int overlayTextColor = WHITE;
    // Lines and borders
    public static final int DIVIDER = LIGHT_GRAY;
    public static final int divider = DIVIDER;
    public static final int SEPARATOR = DIVIDER;
    /**
     * Resolves to LIGHT_GRAY, the same value as BACKGROUND and DIVIDER, so cells match the page
     * and the separators.
     */
    public static final int CELL_BACKGROUND = DIVIDER;
    public static final int BORDER = SILVER;
    public static final int BORDER_GRAY = GRAY;
    public static final int DARK_BORDER = DARK_GRAY;
    public static final int GRID = SILVER;
    // Backgrounds
    public static final int BACKGROUND = LIGHT_GRAY;
    public static final int highlight = LIGHT_GRAY;
    public static final int HIGHLIGHT_GRAY = LIGHT_GRAY;
    public static final int PAGE_BACKGROUND = LIGHTER_GRAY;
    public static final int SEARCH_BACKGROUND = LIGHTER_GRAY;
    public static final int SIDE_MENU_BACKGROUND = OFF_WHITE;
    public static final int TAG_BACKGROUND = OFF_WHITE;
    public static final int DISABLED = PALE_GRAY;
    public static final int DISABLED_BACKGROUND = PALE_GRAY;
    /**
     * TRANSLUCENT_BLUE uses the eight-digit AARRGGBB form with alpha 0x1A, about 10 percent, over
     * BLUE's RGB, so whatever is behind the view shows through.
     */
    public static final int SELECTED_BACKGROUND = TRANSLUCENT_BLUE;
    public static final int SELECTED_CELL_BACKGROUND = TRANSLUCENT_BLUE;
    public static final int TAG_SELECTED = TRANSLUCENT_BLUE;
    /**
     * Despite the name this is the translucent value, not an opaque light blue.
     */
    public static final int LIGHT_BLUE = TRANSLUCENT_BLUE;
    // Brand and state colours
    public static final int PRIMARY = BLUE;
    /**
     * primary, primaryColor and PRIMARY all resolve to BLUE, as do CIRCLE and MAJOR_COLOR.
     */
    public static final int primary = PRIMARY;
    public static final int primaryColor = PRIMARY;
    public static final int barButtonTitleColor = PRIMARY;
    public static final int BUTTON_BACKGROUND = PRIMARY;
    public static final int HIGHLIGHT = PRIMARY;
    public static final int CIRCLE = BLUE;
    public static final int ACCENT = BLUE_GRAY;
    public static final int accent = ACCENT;
    /**
     * Differs from accent: accent is BLUE_GRAY while accentColor is CYAN, so the two names are not
     * interchangeable.
     */
    public static final int accentColor = CYAN;
    public static final int MAJOR_COLOR = BLUE;
    public static final int MINOR_COLOR = VIOLET;
    /**
     * badge and errorColor share RED, so changing RED changes both.
     */
    public static final int badge = RED;
    public static final int errorColor = RED;
    public static final int BUSY = ORANGE;
    // Spot status tags, in the colours the patrol-future tags use for the same statuses.
    public static final int STATUS_PENDING = GRAY;
    public static final int STATUS_DOING = YELLOW;
    /**
     * Done uses ORANGE and doing uses YELLOW; pending uses plain GRAY.
     */
    public static final int STATUS_DONE = ORANGE;
}
