package com.gardevex.oampt.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.core.Navigation.TKTabBarActivity;
import com.gardevex.oampt.pages.Login.LoginPage;

import org.junit.Test;

/** J1 and J2: privacy consent on the first start, then sign-in to the tab bar. */
public class StartTest extends AppHarness {

    @Test
    public void firstStartAsksConsentThenSignsInToTheTabBar() throws Exception {
        Activity splash = launch();
        assertTrue(findText("隐私条款").size() > 0);
        Activity login = open(splash, "同意并继续");
        assertEquals(LoginPage.class, login.getClass());
        ((LoginPage) login).codeField.setText("1001");
        ((LoginPage) login).passwordField.setText("123456");
        assertEquals(TKTabBarActivity.class, open(login, "登录").getClass());
    }
}
