/*
 * Shows a blue gradient splash with a centred image, then routes the user once the activity is
 * attached to its window. When the preferences have no "first_open" key, a privacy-terms alert is
 * shown first, and the routing waits until the user accepts it. When the key is there, routing
 * runs after an 800 ms delay. Either way the current user from UserManager decides the target: the
 * login page when there is no user, the tab bar activity otherwise. PrivacyLinkSpan makes part of
 * the alert text open the privacy page in WebPage.
 */
package com.gardevex.oampt.pages.Splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import app.background.BackgroundDrawer;
import app.http.api.HttpUtils;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;

import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Navigation.TKTabBarActivity;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.managers.User.UserManager;
import com.gardevex.oampt.pages.Login.LoginPage;
import com.gardevex.oampt.pages.Web.WebPage;

import java.util.Arrays;

public class SplashPage extends ThemedActivity {
    @Override
    public void init() {
        super.init();
        hideNavigationBar(true);

        BackgroundDrawer backgroundDrawer = contentContainer.getLayer();
        backgroundDrawer.gradientColors = new int[]{
                Color.parseColor("#2b7ded"),
                Color.parseColor("#0067e2")
        };
        backgroundDrawer.gradientType = 1;
        backgroundDrawer.applyBackground(0);

        TKImageView imageView = new TKImageView(this);
        contentContainer.addView(imageView);

        // The set is cloned only after the image view has been added, so it covers the new view's
        // id; centring on both axes places the image in the middle of the container.
        constraintSet.clone(contentContainer);
        imageView.setImage(R.drawable.navbar);
        constraintSet.centerHorizontally(imageView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.centerVertically(imageView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.applyTo(contentContainer);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        SharedPreferences sharedPreferences = HttpUtils.appContext.getSharedPreferences("oampt_shared_preferences", Context.MODE_PRIVATE);

        // Only the key's presence is tested, not its value, so storing false on accept still
        // counts as "already opened".
        if (!sharedPreferences.contains("first_open")) {
            TKAlertView alert = new TKAlertView(this, "隐私条款", null);
            alert.setDidHiddenMessage(true);
            alert.setButtonOptions(Arrays.asList(
                    new TKAlertView.AlertButton("同意并继续", TKAlertView.AlertActionStyle.Default, () -> {
                        // The flag is written before navigating, so the prompt is skipped on the
                        // next launch whichever page is opened.
                        HttpUtils.putPreference("first_open", false);
                        if (UserManager.sharedManager().getCurrentUser() == null) {
                            closeAndOpen(LoginPage.class);
                        } else {
                            closeAndOpen(TKTabBarActivity.class);
                        }
                    }),
                    new TKAlertView.AlertButton("退出", TKAlertView.AlertActionStyle.Cancel, this::finish)
            ));

            // The text field serves as a multi-line, read-only message body. Height 0 with default
            // height 1 (MATCH_CONSTRAINT_WRAP) lets it grow to fit the wrapped text within its
            // constraints.
            alert.addTextField(field -> {
                final TKView container = (TKView) field.getParent();
                constraintSet.clone(container);
                constraintSet.setHeight(field.getId(), 0, false);
                constraintSet.constrainDefaultHeight(field.getId(), 1);
                constraintSet.applyTo(container);
                // The white background is posted to run after this setup callback returns, not
                // applied at once.
                field.post(()-> field.setBackgroundColor(Color.WHITE));
                field.setFont(DimensionValue.bold(14));

                field.setTextColor(LocaleHelper.getColor(R.color.colorVibrantPrimary));
                field.setSingleLine(false);
                SpannableStringBuilder ssb = new SpannableStringBuilder("请您务必审慎阅读、充分理解“隐私条款”各条款内容。您可阅读《隐私条款》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
                // The span covers characters 29 to 35. PrivacyLinkSpan finds its link by checking
                // for a start of exactly 29, so editing the message means updating both numbers
                // together.
                ssb.setSpan(new PrivacyLinkSpan(), 29, 35, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                field.setText(ssb);
                // LinkMovementMethod is what delivers taps to the ClickableSpan. Turning off focus
                // and using a transparent highlight keeps the field from acting like an input or
                // tinting the link when it is pressed.
                field.setMovementMethod(LinkMovementMethod.getInstance());
                field.setFocusable(false);
                field.setHighlightColor(Color.TRANSPARENT);
            });

            alert.show();
        } else {
            // The callback handles only what == 0, which is the single message sent below after
            // 800 ms. Returning false does not change the routing, which has already run by then.
            Handler handler = new Handler(msg -> {
                if (msg.what == 0) {
                    if (UserManager.sharedManager().getCurrentUser() == null) {
                        closeAndOpen(LoginPage.class);
                    } else {
                        closeAndOpen(TKTabBarActivity.class);
                    }
                }
                return false;
            });
            handler.sendEmptyMessageDelayed(0, 800);
        }
    }

    /**
     * An inner class, so onClick can call the activity's openActivity. The link is chosen by where
     * this span starts in the tapped text; any start other than 29 leaves link null and the tap
     * does nothing.
     */
    public class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            TextView view = (TextView) widget;
            if (!(view.getText() instanceof Spanned)) return;
            Spanned spanned = (Spanned)view.getText();
            String link = null;
            int start = spanned.getSpanStart(this);
            if (start == 29) {
                link = "https://app.example/privacy";
            }
            if (link != null) {
                Bundle bundle = new Bundle();
                bundle.putString("externalLink", link);
                openActivity(WebPage.class, bundle);
            }
        }
    }
}
