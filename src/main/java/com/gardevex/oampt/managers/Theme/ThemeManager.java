/*
 * Loads the light and dark theme style files from raw resources and applies the chosen theme's
 * colors, alphas and drawables to registered UI components. A style identifier is a dotted path
 * into the current theme's JSON; it resolves to a style object, which
 * generateThemeOptionWithIdentifier turns into a ThemeOption of parsed colors, alphas and drawable
 * ids. makeThemeEffective then picks the component-specific apply method by runtime type.
 * registerView stores each view under its identifier and themes it at once. setCurrentTheme saves
 * the choice and re-themes every stored view, with the transitioning flag switching color changes
 * from direct setter calls to short animations.
 */
package com.gardevex.oampt.managers.Theme;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import app.base.util.res.LocaleHelper;
import com.blankj.utilcode.util.ReflectUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.tableview.TableViewCell;
import app.collection.ThemedLabelHolder;
import app.ui.layout.ControlState;
import app.http.api.HttpUtils;
import app.model.entity.TaskRecord;
import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.gardevex.oampt.components.core.AutoScrollLabel.TKAutoScrollLabel;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.DatePicker.TKDatePicker;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKNavigationBar;
import com.gardevex.oampt.components.core.Navigation.TKTabBar;
import com.gardevex.oampt.components.core.Navigation.TKTabBarItem;
import com.gardevex.oampt.components.core.PickerView.TKPickerView;
import com.gardevex.oampt.components.core.Popover.TKPopover;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.TextView.TKTextView;
import com.gardevex.oampt.components.core.View.TKView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared theme state lives in one instance reached through sharedManager: the parsed styles, the
 * current theme name, the registry of themed views and the transition flag.
 */
public class ThemeManager {
    public static final String kColorTextNormal = "colorTextNormal";//color text normal control state
	public static final String kColorTextSelected = "colorTextSelected"; //color text selected control state
	public static final String kColorTextHighlighted = "colorTextHighlighted"; //color text highlighted control state
	public static final String kColorTextDisabled = "colorTextDisabled"; //color text disabled control state
	public static final String kColorBackgroundNormal = "colorBackgroundNormal"; //color background normal control state
	public static final String kColorBackgroundSelected = "colorBackgroundSelected"; //color background selected control state
	public static final String kColorBackgroundHighlighted = "colorBackgroundHighlighted";//color background highlighted control state
	public static final String kColorBackgroundDisabled = "colorBackgroundDisabled"; //color background disabled control state
	public static final String kImageNormal = "imageNormal"; //image normal control state
	public static final String kImageSelected = "imageSelected"; //image selected control state
	public static final String kImageHighlighted = "imageHighlighted"; //image highlighted control state
	public static final String kImageDisabled = "imageDisabled"; //image disabled control state
	public static final String kColorSeparator = "colorSeparator"; //color separator for table view and navigation bar
	public static final String kColorPlaceholder = "colorPlaceholder"; //color placeholder in text field and text view
	public static final String kAlphaNormal = "alphaNormal"; // alpha normal state
	public static final String kAlphaDisabled = "alphaDisabled"; // alpha disabled state
	public static final String kColorBorderNormal = "colorBorderNormal";//color border normal state
	public static final String kAlphaTextNormal = "alphaTextNormal";
	public static final String kAlphaTextSelected = "alphaTextSelected";
	public static final String kAlphaTextHighlighted = "alphaTextHighlighted";
	public static final String kAlphaTextDisabled = "alphaTextDisabled";
	public static final String kAlphaBackgroundNormal = "alphaBackgroundNormal";
	public static final String kAlphaBackgroundSelected = "alphaBackgroundSelected";
	public static final String kAlphaBackgroundHighlighted = "alphaBackgroundHighlighted";
	public static final String kAlphaBackgroundDisabled = "alphaBackgroundDisabled";

	/**
	 * Keys read inside a style object by getColor, giving a single color code and an optional
	 * opacity.
	 */
	public static final String kColor = "color";
	public static final String kAlpha = "alpha";

	public static final String pEnabled = "enabled";
	public static final String pSelected = "selected";
	public static final String pHighlighted = "highlighted";

	/**
	 * Length in milliseconds of each color animation started by changeColor during a theme switch.
	 */
	public static final int TRANSITION_DURATION = 400;

	/**
	 * While true, changeColor animates color properties instead of setting them; setCurrentTheme
	 * sets it only around its re-theming loop.
	 */
	public boolean transitioning;
	/**
	 * Resolved values for one style identifier. A color of 0 and an alpha or image of -1 mean "not
	 * given", and every apply method skips those. The constructor is private, so only
	 * generateThemeOptionWithIdentifier creates these.
	 */
	public class ThemeOption {
		public int colorTextNormal = 0;
		public int colorTextSelected = 0;
		public int colorTextHighlighted = 0;
		public int colorTextDisabled = 0;
		public int colorBackgroundNormal = 0;
		public int colorBackgroundSelected = 0;
		public int colorBackgroundHighlighted = 0;
		public int colorBackgroundDisabled = 0;
		public int colorBorderNormal = 0;
		public int colorSeparator = 0;
		public int colorPlaceholder = 0;
		/**
		 * -1 is outside the valid 0..1 range, so the apply methods' ">= 0" checks tell a
		 * configured alpha from an absent one.
		 */
		public float alphaNormal = -1;
		public float alphaDisabled = -1;
		/**
		 * The image fields hold drawable resource ids from Resources.getIdentifier. A name with no
		 * matching drawable resolves to 0 rather than -1, so it still passes the "!= -1" checks.
		 */
		public int imageNormal = -1;
		public int imageSelected = -1;
		public int imageHighlighted = -1;
		public int imageDisabled = -1;

		private ThemeOption() {}
	}

	/**
	 * Lazily created singleton instance; sharedManager fills it on first use.
	 */
	public static ThemeManager themeManager;

	public String currentTheme;

	/**
	 * Maps a style identifier to the views themed with it. The WeakHashMap is used only as a weak
	 * set: keys are the views, values are always "", and a view that is no longer referenced
	 * elsewhere can be collected and drop out of re-theming.
	 */
	public HashMap<String, WeakHashMap<Object, Object>> registeredViews = new HashMap<>();

	public boolean isTransitioning() {
		return transitioning;
	}

	public void setTransitioning(boolean transitioning) {
		this.transitioning = transitioning;
	}

	public JsonObject themeStyles;

	public List<String> themes;

	/**
	 * Components that implement this get a default hook that registers them with the shared
	 * manager, so they are themed now and again on every theme switch.
	 */
	public interface ThemeContainer {
		public default void applyThemeStyleToView(Object view, String identifier) {
			ThemeManager.sharedManager().registerView(view, identifier);
		}
	}

	//-- Public methods
	public static synchronized ThemeManager sharedManager() {
		// Synchronized so concurrent first calls cannot create two managers, each loading the
		// theme files.
		if (null == themeManager) {
			themeManager = new ThemeManager();
		}

		return themeManager;
	}

	/**
	 * Adds the view to the set for theme_id, creating the set on first use, and then themes it
	 * with the current theme. Registering the same view twice under one identifier keeps one
	 * entry, because WeakHashMap keys are unique.
	 */
	public void registerView(Object view, String theme_id) {
		WeakHashMap<Object, Object> arr = registeredViews.get(theme_id);

		if (arr == null)
			arr = new WeakHashMap<>();

		// The put back into registeredViews below is what stores a newly created set; for an
		// existing set it only replaces the entry with itself.
		arr.put(view , "");

		registeredViews.put(theme_id, arr);
		//the particular theme style will be applied when the view just created.
		makeThemeEffective(view, theme_id);
	}

	public String getCurrentTheme() { return currentTheme; }

	/**
	 * Resolves a dotted style path in the current theme to a single color. Returns 0 when the
	 * style has no "color" key. With {"color":"#FF0000","alpha":"0.5"} the red is combined with
	 * 0.5 opacity; with no "alpha" the opacity defaults to 1.0.
	 */
	public int getColor(String s) {
		JsonObject target = this.themeStyles.getAsJsonObject(currentTheme);
		JsonObject styleJsonObject = parse(target, s);

		String colorCode = getValidValueInJsonObject(styleJsonObject, kColor);
		if (colorCode == null) {
			return 0;
		}

		String alphaString = getValidValueInJsonObject(styleJsonObject, kAlpha);
		// A non-numeric alpha string makes Float.parseFloat throw NumberFormatException.
		float alphaValue = alphaString == null ? 1.0f : Float.parseFloat(alphaString);

		int color = convertColorStringToColor(colorCode, alphaValue);
		return color;
	}

	public ThemeManager() {
		this.init();
	}

	/**
	 * Styles must load before the saved theme is read, because setCurrentTheme and later lookups
	 * index themeStyles by name. Instance field initializers such as registeredViews have already
	 * run at this point.
	 */
	private void init() {
		this.loadTheme();
		// Reads the theme name saved by setCurrentTheme under "theme"; it is null on first launch.
		this.currentTheme = (String)(HttpUtils.getPreference("theme", String.class));

		// With no saved choice the first listed theme, "light", becomes current and is saved. No
		// views are registered yet, so setCurrentTheme re-themes nothing here.
		if (null == this.currentTheme && themes.size() > 0) {
			this.setCurrentTheme(themes.get(0));
		}
	}

	/**
	 * Reads a raw resource by its name, such as "light" for the file under res/raw, as UTF-8 text
	 * in 1024-char chunks, and parses it with Gson into a JsonObject.
	 */
	private JsonObject loadJson(String jsonFileName) {
		Context context = HttpUtils.appContext;

		// getIdentifier returns 0 for an unknown name, and openRawResource then throws, which the
		// catch below turns into an AssertionError.
		int rawID = context.getResources().getIdentifier(jsonFileName, "raw", context.getPackageName());

		try (InputStream stream = context.getResources().openRawResource(rawID))
		{
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			Gson gson =new Gson();
			JsonObject obj = gson.fromJson(writer.toString(), JsonObject.class);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or parse failure becomes an AssertionError, an Error that ordinary catch
			// (Exception) handlers in callers will not intercept.
			throw new AssertionError(e.getMessage());
		}
	}

	/**
	 * Builds themeStyles as {"light": <light.json>, "dark": <dark.json>}. The order of themes also
	 * sets the cycling order in changeTheme and the default in init.
	 */
	private void loadTheme() {
		this.themeStyles = new JsonObject();
		this.themes = Arrays.asList("light,dark".split(","));

		for (String theme : themes) {
			this.themeStyles.add(theme, this.loadJson(theme));
		}
	}

	/**
	 * Moves to the next theme in the list, wrapping at the end, re-themes all registered views,
	 * and posts a TaskRecord on the default EventBus.
	 */
	public void changeTheme() {
		int theme_index = themes.indexOf(this.currentTheme);
		// Worked example with themes [light, dark]: from "dark" (index 1) the next index is 2,
		// which is >= 2, so it wraps to 0 and "light" becomes current. An unknown current name
		// gives indexOf -1 and lands on index 0.
		int new_theme_index = theme_index + 1 >= themes.size() ? 0 : theme_index + 1;

		this.setCurrentTheme(themes.get(new_theme_index));

		EventBus.getDefault().post(new TaskRecord());
	}

	/**
	 * Saves the name before re-theming, so each makeThemeEffective call reads the new theme
	 * through currentTheme. A name absent from themeStyles makes every option lookup return null,
	 * and the views are left unchanged.
	 */
	public void setCurrentTheme(String theme_id) {
		this.currentTheme = theme_id;
		HttpUtils.putPreference("theme", theme_id);
		// Raising the flag makes changeColor fade colors over TRANSITION_DURATION instead of
		// jumping. Setters that bypass changeColor, such as alpha, borders and images, still
		// change at once.
		transitioning = true;

		// Walks every identifier and every live view under it. Each view is themed with its own
		// identifier against the new current theme.
		Set<String> key = registeredViews.keySet();
		Iterator<String> it = key.iterator();
		while (it.hasNext()) {
			String theme_id_key = it.next();
			WeakHashMap<Object, Object> arr = registeredViews.get(theme_id_key);

			if (arr != null) {
				Set<Object> objects = arr.keySet();
				Iterator<Object> itObj = objects.iterator();
				while (itObj.hasNext()) {
					Object obj = itObj.next();
					makeThemeEffective(obj, theme_id_key);
				}
			}
		}

		// The animators started above keep running after the flag drops. Only calls made from here
		// on, such as later registerView calls, set colors directly.
		transitioning = false;
	}

	/**
	 * Themes one object. The status bar is updated first on every call, so a current Activity with
	 * a window must exist whenever a view is registered or re-themed.
	 */
	private void makeThemeEffective(Object obj, String theme_id) {

		//!!! For status bar change
		this.updateStatusBar();


		// A null option means the current theme has no styles loaded, so nothing is applied. The
		// status bar has still been updated above.
		ThemeOption themeOption = generateThemeOptionWithIdentifier(theme_id);
		if (themeOption == null)
			return;

		// Any TKView except a popover first gets the shared view styling: background, border and
		// alpha. It can then also get type-specific styling from the chain below.
		if (obj instanceof TKView && !(obj instanceof TKPopover)) {
			this.applyThemeToView(themeOption, (TKView)obj);
		}

		// Only the first matching branch of this chain runs, so the order decides which apply
		// method handles an object that matches several of these types.
		if (obj instanceof TKTabBar) {
			this.applyThemeToTabBar(themeOption, (TKTabBar)obj);
		}
		else if (obj instanceof TKLabel) {
			this.applyThemeToLabel(themeOption, (TKLabel)obj);
		}
		else if (obj instanceof TKTableView) {
			this.applyThemeToTableView(themeOption, (TKTableView)obj);
		}
		else if (obj instanceof TKButton) {
			this.applyThemeToButton(themeOption, (TKButton)obj);
		}
		else if (obj instanceof TKControl) {
			this.applyThemeToControl(themeOption, (TKControl)obj);
		}
		else if (obj instanceof TKNavigationBar) {
			this.applyThemeToNavigationBar(themeOption, (TKNavigationBar) obj);
		}
		else if (obj instanceof TableViewCell) {
			this.applyThemeToTableViewCell(themeOption, (TableViewCell) obj);
		}
		else if (obj instanceof ThemedLabelHolder) {
			this.applyThemeToCollectionViewCell(themeOption, (ThemedLabelHolder) obj);
		}
		else if( obj instanceof TKTextField) {
			this.applyThemeToTextField(themeOption, (TKTextField)obj);
		}
		else if( obj instanceof TKTextView) {
			this.applyThemeToTextView(themeOption, (TKTextView)obj);
		}
		else if( obj instanceof TKAutoScrollLabel) {
			this.applyThemeToAutoScrollLabel(themeOption, (TKAutoScrollLabel)obj);
		}
		else if (obj instanceof TKCategoryView) {
			this.applyThemeToCategoryView(themeOption, (TKCategoryView)obj);
		}
		else if (obj instanceof TKPickerView) {
			this.applyThemeToPickerView(themeOption, (TKPickerView)obj);
		}
		else if (obj instanceof TKTabBarItem) {
			this.applyThemeToTabBarItem(themeOption, (TKTabBarItem)obj);
		}
		else if (obj instanceof TKDatePicker) {
			this.applyThemeToDatePicker(themeOption, (TKDatePicker)obj);
		}
		else if( obj instanceof TKPopover ) {
			// Check for "backgroundColor" of Popover.
			this.applyThemeToPopover(themeOption, (TKPopover)obj);
		}
	}

	/**
	 * Sets the light-status-bar flag on the decor view for the "light" theme and clears it for any
	 * other theme. This only runs on API 23 and above, where the flag exists.
	 */
	private void updateStatusBar() {
		Activity activity = HttpUtils.currentActivity;
		boolean isLight = this.currentTheme.equals("light");

		// Without a current Activity, or when its window is null, this throws a
		// NullPointerException instead of skipping, and the exception propagates out of
		// makeThemeEffective.
		if (activity == null)
		{
			throw new NullPointerException("Argument 'activity' of type Activity (#0 out of 2, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
		}
		else
		{
			Window window = ((Activity)activity).getWindow();
			if(window == null){
				throw new NullPointerException("Argument 'window' of type Window (#0 out of 2, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
			}else{
				// Older platforms get no status bar change; the rest of the theming still runs.
				if (Build.VERSION.SDK_INT>=23){
					View decor = window.getDecorView();
					int ui_flags = decor.getSystemUiVisibility();
					if (isLight){
						ui_flags |=  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					}
					else{
						ui_flags &=  ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}
					decor.setSystemUiVisibility(ui_flags);
				}
			}
		}
	}

	/**
	 * Turns the style object at theme_id in the current theme into a ThemeOption. Each key found
	 * is converted: colors merge their optional alpha, drawable names become resource ids, and
	 * alphas are parsed. Absent keys keep the option's "not given" defaults.
	 */
	private ThemeOption generateThemeOptionWithIdentifier(String theme_id) {
		// The theme comes from currentTheme, not the parameter; the parameter is only the style
		// path inside that theme.
		JsonObject target = this.themeStyles.getAsJsonObject(currentTheme);
		if (target == null)
			return null;


		Context context = HttpUtils.appContext;

		String key;
		String colorCode;
		String opacity;

		// If the path does not resolve, styleJsonObject is null and the first key lookup below
		// throws NullPointerException.
		JsonObject styleJsonObject = parse(target, theme_id);

		ThemeOption themeOption = new ThemeOption();

		// Border, separator and placeholder colors have no alpha keys and are always made fully
		// opaque.
		key = kColorBorderNormal;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		if (colorCode != null) {
			int color = convertColorStringToColor(colorCode, 1.0f);
			themeOption.colorBorderNormal = color;
		}

		//-- Color Text Normal
		key = kColorTextNormal;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaTextNormal);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorTextNormal = color;
		}

		//-- Color Text Selected
		key = kColorTextSelected;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaTextSelected);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorTextSelected = color;
		}

		//-- Color Text Highlighted
		key = kColorTextHighlighted;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaTextHighlighted);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorTextHighlighted = color;
		}

		//-- Color Text Disabled
		key = kColorTextDisabled;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaTextDisabled);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorTextDisabled = color;
		} else if(getValidValueInJsonObject(styleJsonObject, kColorTextNormal) != null && opacity != null) {
			String alphaString = getValidValueInJsonObject(styleJsonObject, kAlphaTextDisabled);
			float alpha = alphaString == null ? 1.0f : Float.parseFloat(alphaString);
			int color = convertColorStringToColor(getValidValueInJsonObject(styleJsonObject, kColorTextNormal), alpha);
			themeOption.colorTextDisabled = color;
		}

		//-- Color Background Normal
		key = kColorBackgroundNormal;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaBackgroundNormal);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorBackgroundNormal = color;
		}

		//-- Color Background Selected
		key = kColorBackgroundSelected;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaBackgroundSelected);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorBackgroundSelected = color;
		}

		//-- Color Background Highlighted
		key = kColorBackgroundHighlighted;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaBackgroundHighlighted);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorBackgroundHighlighted = color;
		}

		//-- Color Background Disabled
		key = kColorBackgroundDisabled;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);
		opacity = getValidValueInJsonObject(styleJsonObject, kAlphaBackgroundDisabled);

		if (colorCode != null) {
			float alphaValue = opacity == null ? 1.0f : Float.parseFloat(opacity);
			int color = convertColorStringToColor(colorCode, alphaValue);
			themeOption.colorBackgroundDisabled = color;
		} else if (getValidValueInJsonObject(styleJsonObject, kColorBackgroundNormal) != null && opacity != null) {
			String alphaString = getValidValueInJsonObject(styleJsonObject, kAlphaBackgroundDisabled);
			float alpha = alphaString == null ? 1.0f : Float.parseFloat(alphaString);
			int color = convertColorStringToColor(getValidValueInJsonObject(styleJsonObject, kColorBackgroundNormal), alpha);
			themeOption.colorBackgroundDisabled = color;
		}

		//-- Image Normal State
		key = kImageNormal;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);

		if (colorCode != null) {

			// The style value here is a drawable resource name, not a color code, reusing the
			// colorCode variable. It is looked up by name in the app's own package.
			int drawable = context.getResources().getIdentifier(colorCode, "drawable", context.getPackageName());
			themeOption.imageNormal = drawable;
		}

		//-- Image Selected state
		key = kImageSelected;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);

		if (colorCode != null) {

			int drawable = context.getResources().getIdentifier(colorCode, "drawable", context.getPackageName());
			themeOption.imageSelected = drawable;
		}

		//-- Image Highlighted state
		key = kImageHighlighted;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);

		if (colorCode != null) {

			int drawable = context.getResources().getIdentifier(colorCode, "drawable", context.getPackageName());
			themeOption.imageHighlighted = drawable;
		}

		//-- Image Disabled state
		key = kImageDisabled;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);

		if (colorCode != null) {

			int drawable = context.getResources().getIdentifier(colorCode, "drawable", context.getPackageName());
			themeOption.imageDisabled = drawable;
		}

		//-- Color separator
		key = kColorSeparator;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);

		if (colorCode != null) {

			int colorValue = convertColorStringToColor(colorCode, 1.0f);
			themeOption.colorSeparator = colorValue;
		}

		//-- Color placeholder
		key = kColorPlaceholder;
		colorCode = getValidValueInJsonObject(styleJsonObject, key);

		if (colorCode != null) {

			int colorValue = convertColorStringToColor(colorCode, 1.0f);
			themeOption.colorPlaceholder = colorValue;
		}

		//-- Alpha value for normal state
		key = kAlphaNormal;
		// Alphas stay -1 when absent. Values are not range-checked, so a negative value in the
		// JSON reads the same as absent to the apply methods.
		opacity = getValidValueInJsonObject(styleJsonObject, key);

		if (opacity != null) {
			float opacityValue = Float.parseFloat(opacity);
			themeOption.alphaNormal = opacityValue;
		}

		//-- Alpha value for disabled state
		key = kAlphaDisabled;
		opacity = getValidValueInJsonObject(styleJsonObject, key);

		if (opacity != null) {
			float opacityValue = Float.parseFloat(opacity);
			themeOption.alphaDisabled = opacityValue;
		}

		return themeOption;
	}

	/**
	 * Returns the key's value as a string, so a JSON number 0.5 comes back as "0.5"; returns null
	 * when the key is absent. A key present with a JSON null value makes Gson's getAsString throw
	 * UnsupportedOperationException.
	 */
	private String getValidValueInJsonObject(JsonObject map, String key) {
		if (map.has(key)) {
			JsonElement node = map.get(key);
			return node.getAsString();
		}

		return null;
	}

	/**
	 * Accepts only "#" plus six characters, such as "#1A2B3C". Color.parseColor yields an opaque
	 * color, which LocaleHelper.withAlpha combines with the given alpha. Any other form, including
	 * eight-digit "#AARRGGBB", throws AssertionError.
	 */
	private int convertColorStringToColor(String colCode, float alpha) {
		if (colCode.startsWith("#") && colCode.length() ==7) {
			int color = Color.parseColor(colCode);
			return LocaleHelper.withAlpha(color, alpha);
		}

		throw new AssertionError("Invalid color string(" + colCode + ")!");
	}

	/**
	 * Sets a color property by name on a view, such as "backgroundColor", using the view's own
	 * setter. It either animates or sets directly, depending on the transitioning flag.
	 */
	private void changeColor(View view, String type, int value) {
		if (transitioning) {
			// With one target value ObjectAnimator reads the start value from the property's
			// getter, and ArgbEvaluator blends the channels from there. The view must therefore
			// expose a getter and a setter for the property.
			ObjectAnimator colorAnimator = ObjectAnimator.ofObject(view, type, new ArgbEvaluator(), value);
			colorAnimator.setDuration(ThemeManager.TRANSITION_DURATION);
			colorAnimator.start();

			return;
		}

		// Build the setter name by title-casing the first code point of the property name
		String property = type;
		if (property != null) {
			int length = property.length();
			if (length != 0) {
				int firstCodePoint = property.codePointAt(0);
				int titleCodePoint = Character.toTitleCase(firstCodePoint);
				if (firstCodePoint != titleCodePoint) {
					int[] codePoints = new int[length];
					codePoints[0] = titleCodePoint;
					int offset = Character.charCount(firstCodePoint);
					int count = 1;
					while (offset < length) {
						int codePoint = property.codePointAt(offset);
						codePoints[count] = codePoint;
						offset += Character.charCount(codePoint);
						count++;
					}
					property = new String(codePoints, 0, count);
				}
			}
		}

		// Calls the reflective setter with the boxed int, for example setBackgroundColor(value)
		// for "backgroundColor". A view without a matching method makes ReflectUtils throw.
		ReflectUtils.reflect(view).method(new StringBuilder("set").append(property).toString(), new Object[] {value});
	}

	/**
	 * Tab bars take only the normal background color, set directly without animation.
	 */
	private void applyThemeToTabBar(ThemeOption themeOption, TKTabBar tabBar)	{
		if (themeOption.colorBackgroundNormal != 0) {
			tabBar.setBackgroundColor(themeOption.colorBackgroundNormal);
		}
	}

	/**
	 * Shared styling for plain views: an animatable background, a border on the view's layer, and
	 * an overall alpha.
	 */
	private void applyThemeToView(ThemeOption themeOption, TKView view) {

		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(view, "backgroundColor", themeOption.colorBackgroundNormal);
		}

		if (themeOption.colorBorderNormal != 0) {
			view.getLayer().setBorderColor(themeOption.colorBorderNormal);
		}

		if (themeOption.alphaNormal >= 0.0f) {
			view.setAlpha(themeOption.alphaNormal);
		}
	}

	private void applyThemeToLabel(ThemeOption themeOption, TKLabel label) {
		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(label, "backgroundColor", themeOption.colorBackgroundNormal);
		}

		if (themeOption.colorBorderNormal != 0) {
			label.getLayer().setBorderColor(themeOption.colorBorderNormal);
		}

		if (themeOption.alphaNormal >= 0.0f) {
			label.setAlpha(themeOption.alphaNormal);
		}

		if (themeOption.colorTextNormal != 0) {
			label.setTextColor(themeOption.colorTextNormal);
		}
	}

	/**
	 * Table views get an animated background and separator color plus alpha; there is no border or
	 * text color here.
	 */
	private void applyThemeToTableView(ThemeOption themeOption, TKTableView tableView) {

		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(tableView, "backgroundColor", themeOption.colorBackgroundNormal);
		}

		if (themeOption.alphaNormal >= 0.0f) {
			tableView.setAlpha(themeOption.alphaNormal);
		}
		if (themeOption.colorSeparator != 0) {
			changeColor(tableView, "separatorColor", themeOption.colorSeparator);
		}
	}

	/**
	 * The cell itself is not recolored; the background change goes to the control returned by
	 * getControl().
	 */
	private void applyThemeToTableViewCell(ThemeOption themeOption, TableViewCell tableViewCell) {
		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(tableViewCell.getControl(), "backgroundColor", themeOption.colorBackgroundNormal);
		}
	}

	/**
	 * Buttons take per-state title colors, images, alphas and background colors. Each state is set
	 * only when the style provides it, so states the style omits keep whatever the button already
	 * had.
	 */
	private void applyThemeToButton(ThemeOption themeOption, TKButton button) {
		if (themeOption.colorTextNormal != 0) {
			button.setTitleColorForState(themeOption.colorTextNormal, ControlState.Normal);
		}

		if (themeOption.colorTextHighlighted != 0) {
			button.setTitleColorForState(themeOption.colorTextHighlighted, ControlState.Highlighted);
		}

		if (themeOption.colorTextSelected != 0) {
			button.setTitleColorForState(themeOption.colorTextSelected, ControlState.Selected);
		}

		if (themeOption.colorTextDisabled != 0) {
			button.setTitleColorForState(themeOption.colorTextDisabled, ControlState.Disabled);
		}

		if (themeOption.imageNormal != -1) {
			button.setImageForState(themeOption.imageNormal, ControlState.Normal);
		}

		if (themeOption.imageSelected != -1) {
			button.setImageForState(themeOption.imageSelected, ControlState.Selected);
		}

		if (themeOption.imageHighlighted != -1) {
			button.setImageForState(themeOption.imageHighlighted, ControlState.Highlighted);
		}

		if (themeOption.imageDisabled != -1) {
			button.setImageForState(themeOption.imageDisabled, ControlState.Disabled);
		}

		if (themeOption.alphaNormal >= 0.0f) {
			button.setAlphaFor(themeOption.alphaNormal, ControlState.Normal);
		}

		if (themeOption.alphaDisabled >= 0.0f) {
			button.setAlphaFor(themeOption.alphaDisabled, ControlState.Disabled);
		}

		if (themeOption.colorBackgroundNormal != 0) {
			button.setBackgroundColorFor(themeOption.colorBackgroundNormal, ControlState.Normal);
		}

		if (themeOption.colorBackgroundHighlighted != 0) {
			button.setBackgroundColorFor(themeOption.colorBackgroundHighlighted, ControlState.Highlighted);
		}

		if (themeOption.colorBackgroundSelected != 0) {
			button.setBackgroundColorFor(themeOption.colorBackgroundSelected, ControlState.Selected);
		}

		if (themeOption.colorBackgroundDisabled != 0) {
			button.setBackgroundColorFor(themeOption.colorBackgroundDisabled, ControlState.Disabled);
		}
	}
	/**
	 * Generic controls get only per-state alphas and background colors, with no text colors or
	 * images.
	 */
	private void applyThemeToControl(ThemeOption themeOption, TKControl control) {
		if (themeOption.alphaNormal >= 0.0f) {
			control.setAlphaFor(themeOption.alphaNormal, ControlState.Normal);
		}

		if (themeOption.alphaDisabled >= 0.0f) {
			control.setAlphaFor(themeOption.alphaDisabled, ControlState.Disabled);
		}

		if (themeOption.colorBackgroundNormal != 0) {
			control.setBackgroundColorFor(themeOption.colorBackgroundNormal, ControlState.Normal);
		}

		if (themeOption.colorBackgroundHighlighted != 0) {
			control.setBackgroundColorFor(themeOption.colorBackgroundHighlighted, ControlState.Highlighted);
		}

		if (themeOption.colorBackgroundSelected != 0) {
			control.setBackgroundColorFor(themeOption.colorBackgroundSelected, ControlState.Selected);
		}

		if (themeOption.colorBackgroundDisabled != 0) {
			control.setBackgroundColorFor(themeOption.colorBackgroundDisabled, ControlState.Disabled);
		}
	}

	/**
	 * The title color goes to the navigation bar's title label, not the bar, and is animated like
	 * the background and separator.
	 */
	private void applyThemeToNavigationBar(ThemeOption themeOption, TKNavigationBar navBar) {
		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(navBar, "backgroundColor", themeOption.colorBackgroundNormal);
		}

		if (themeOption.colorSeparator != 0) {
			changeColor(navBar, "separatorColor", themeOption.colorSeparator);
		}

		if (themeOption.colorTextNormal != 0) {
			changeColor(navBar.getTitleLabel(), "textColor", themeOption.colorTextNormal);
		}
	}

	/**
	 * The background is both passed to changeColor and set directly. During a theme switch the
	 * animation then starts from the new color, so the change is immediate either way. The normal
	 * and highlighted colors are also stored on the holder.
	 */
	private void applyThemeToCollectionViewCell(ThemeOption themeOption, ThemedLabelHolder holder) {
		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(holder.rootView, "backgroundColor", themeOption.colorBackgroundNormal);
			holder.normalColor = themeOption.colorBackgroundNormal;
			holder.rootView.setBackgroundColor(holder.normalColor);
		}
		if (themeOption.colorBackgroundHighlighted != 0) {
			holder.pressedColor = themeOption.colorBackgroundHighlighted;
		}
	}

	private void applyThemeToTextField(ThemeOption themeOption, TKTextField textField) {
		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(textField, "backgroundColor", themeOption.colorBackgroundNormal);
		}

		if (themeOption.colorBorderNormal != 0) {
			textField.getLayer().setBorderColor(themeOption.colorBorderNormal);
		}

		if (themeOption.colorTextNormal != 0) {
			changeColor(textField, "textColor", themeOption.colorTextNormal);
		}

		if (themeOption.alphaNormal >= 0.0f) {
			textField.setAlpha(themeOption.alphaNormal);
		}

		// Placeholder colors are set directly, as are borders and alphas, so they switch at once
		// even during a transition.
		if (themeOption.colorPlaceholder != 0) {
			textField.setPlaceholderColor(themeOption.colorPlaceholder);
		}
	}

	private void applyThemeToTextView(ThemeOption themeOption, TKTextView textView) {
		if (themeOption.colorBackgroundNormal != 0) {
			changeColor(textView, "backgroundColor", themeOption.colorBackgroundNormal);
		}

		if (themeOption.colorBorderNormal != 0) {
			textView.getLayer().setBorderColor(themeOption.colorBorderNormal);
		}

		if (themeOption.colorTextNormal != 0) {
			changeColor(textView, "textColor", themeOption.colorTextNormal);
		}

		if (themeOption.alphaNormal >= 0.0f) {
			textView.setAlpha(themeOption.alphaNormal);
		}

		if (themeOption.colorPlaceholder != 0) {
			textView.setPlaceholderColor(themeOption.colorPlaceholder);
		}
	}

	private void applyThemeToAutoScrollLabel(ThemeOption themeOption, TKAutoScrollLabel autoScrollLabel) {
		if (themeOption.colorTextNormal != 0) {
			changeColor(autoScrollLabel, "textColor", themeOption.colorTextNormal);
		}
	}

	private void applyThemeToCategoryView(ThemeOption themeOption, TKCategoryView categoryView) {
		if (themeOption.colorTextNormal != 0) {
			changeColor(categoryView, "titleColor", themeOption.colorTextNormal);
		}

		if (themeOption.colorTextSelected != 0) {
			changeColor(categoryView, "selectedTitleColor", themeOption.colorTextSelected);
		}
	}

	private void applyThemeToPickerView(ThemeOption themeOption, TKPickerView pickerView) {
		if (themeOption.colorTextNormal != 0) {
			changeColor(pickerView, "textColor", themeOption.colorTextNormal);
		}

		if (themeOption.colorTextSelected != 0) {
			changeColor(pickerView, "selectedTextColor", themeOption.colorTextSelected);
		}
	}

	/**
	 * Tab bar items swap their normal and selected icons directly; their title colors go through
	 * changeColor.
	 */
	private void applyThemeToTabBarItem(ThemeOption themeOption, TKTabBarItem tabBarItem) {
		if (themeOption.imageNormal != -1) {
			tabBarItem.setImage(themeOption.imageNormal);
		}

		if (themeOption.imageSelected != -1) {
			tabBarItem.setSelectedImage(themeOption.imageSelected);
		}
		if (themeOption.colorTextNormal != 0 ) {
			changeColor(tabBarItem, "titleColor", themeOption.colorTextNormal);
		}
		if (themeOption.colorTextSelected != 0 ) {
			changeColor(tabBarItem, "selectedTitleColor", themeOption.colorTextSelected);
		}
	}

	private void applyThemeToDatePicker(ThemeOption themeOption, TKDatePicker datePicker) {
		if (themeOption.colorTextSelected != 0) {
			changeColor(datePicker, "selectedTextColor", themeOption.colorTextSelected);
		}
	}
	/**
	 * Popovers use a fill color rather than a background color, so makeThemeEffective keeps them
	 * out of the shared TKView styling.
	 */
	public void applyThemeToPopover(ThemeOption themeOption, TKPopover popover) {
		if(themeOption.colorBackgroundNormal != 0) {
			popover.setFillColor(themeOption.colorBackgroundNormal);
		}
	}
	/**
	 * Resolves a dotted path one segment at a time. For "nav.title" it takes original["nav"], then
	 * recurses with "title" to return original["nav"]["title"]. A segment that is missing or not
	 * an object yields null, and a further segment then fails with NullPointerException.
	 */
	private JsonObject parse(JsonObject original, String tree) {
		String[] keys = tree.split("\\.");
		String head = keys[0];

		JsonObject target = original.getAsJsonObject(head);

		if (keys.length == 1)
			return target;

		// Dropping the head plus the dot leaves the rest of the path for the next step, for
		// example "a.b.c" becomes "b.c".
		return parse(target, tree.substring(head.length() + 1));
	}
}
