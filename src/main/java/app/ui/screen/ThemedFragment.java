/*
 * Base fragment that builds its view in code. onCreateView makes a white, full-size TKView root,
 * and setupLayout adds a themed 80 dp navigation bar above a content view, laid out as in
 * ThemedActivity. setupLayout also registers this fragment with the parent FragmentManager under a
 * fresh random key. Activity results, and fragment results under that key, are forwarded to the
 * optional resultListener. onDestroyView drops the view references, while the DpConstraintSet and
 * requestKey stay.
 */
package app.ui.screen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import app.common.CommonUtils;
import app.ui.layout.DpConstraintSet;

import com.gardevex.oampt.components.core.Navigation.TKNavigationBar;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.managers.Theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

public class ThemedFragment extends Fragment implements ThemeManager.ThemeContainer, FragmentResultListener {
    public TKView rootView;
    public TKView contentView;
    public TKNavigationBar navigationBar;
    /**
     * A new random key is made on each setupLayout call, and a fragment in the same parent
     * FragmentManager must post its result under this key to reach resultListener.
     */
    public String requestKey;
    public ResultCallback resultListener;
    public DpConstraintSet constraintSet = new DpConstraintSet();

    public interface ResultCallback {
        void onChildActivityResult(ThemedFragment themedFragment, int requestCode, int resultCode, Intent intent);

        void onChildFragmentResult(ThemedFragment themedFragment, Bundle bundle);
    }

    public void setupLayout() {
        this.requestKey = CommonUtils.randomUuid();
        // With this fragment as lifecycle owner, results are delivered only while it is at least
        // STARTED, and the listener is cleared when it is destroyed.
        getParentFragmentManager().setFragmentResultListener(this.requestKey, this, this);
        if (getArguments() != null) {
            getArguments().getString("UNIQUE_ID");
        }
        this.navigationBar = new TKNavigationBar(getContext());
        this.contentView = new TKView(getContext());
        // The children are added before the clone, so both are in the set; rootView must already
        // have been set by onCreateView.
        this.rootView.addView(this.navigationBar);
        this.rootView.addView(this.contentView);
        applyThemeStyleToView(this.navigationBar, "components.core.navigation.navigationBar");
        this.constraintSet.clone(this.rootView);
        this.constraintSet.constrainWidthDp(this.navigationBar.getId(), 0, false);
        this.constraintSet.constrainHeightDp(this.navigationBar.getId(), 80, false);
        this.constraintSet.connectTop(this.navigationBar.getId(), 0, 0, false);
        this.constraintSet.connectLeft(this.navigationBar.getId(), 0, 0);
        this.constraintSet.connectRight(this.navigationBar.getId(), 0, 0);
        this.constraintSet.constrainWidthDp(this.contentView.getId(), 0, false);
        this.constraintSet.constrainHeightDp(this.contentView.getId(), 0, false);
        this.constraintSet.connectTopToBottom(this.contentView.getId(), this.navigationBar.getId(), 0);
        this.constraintSet.connectLeft(this.contentView.getId(), 0, 0);
        this.constraintSet.connectRight(this.contentView.getId(), 0, 0);
        this.constraintSet.connectBottom(this.contentView.getId(), 0, 0, false);
        this.constraintSet.applyTo(this.rootView);
        // The clickable root consumes taps that hit no child, so they don't fall through to views
        // beneath the fragment.
        this.rootView.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ResultCallback resultCallback = this.resultListener;
        // Without a listener the result is dropped; launch and launchWithExtras use request code
        // 1.
        if (resultCallback != null) {
            resultCallback.onChildActivityResult(this, requestCode, resultCode, intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootView = new TKView(getContext());
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView.setBackgroundColor(Color.WHITE);
        // Runs on each view creation, so a view rebuilt from the back stack gets a fresh bar and
        // key.
        setupLayout();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old views be collected while the fragment stays alive; code that
        // uses them after this point sees null.
        this.rootView = null;
        this.navigationBar = null;
        this.contentView = null;
    }

    @Override
    public void onFragmentResult(@NonNull String key, @NonNull Bundle bundle) {
        // Only the key from the latest setupLayout matches, and any other key is ignored.
        if (this.requestKey.equals(key)) {
            ResultCallback resultCallback = this.resultListener;
            if (resultCallback != null) {
                resultCallback.onChildFragmentResult(this, bundle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name is the runtime class name, so each subclass reports as its own page.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    public void launch(Class cls) {
        launchWithExtras(cls, null);
    }

    public void launchWithExtras(Class cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back through onActivityResult above to resultListener.
        startActivityForResult(intent, 1);
    }

    public void setResultListener(ResultCallback resultCallback) {
        this.resultListener = resultCallback;
    }

}
