package app.ui.screen;

import android.content.Intent;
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

/**
 * Fragment with a navigation bar above contentView, built in onCreateView. Child activity and
 * fragment results are forwarded to resultListener.
 */
public class ThemedFragment extends Fragment implements ThemeManager.ThemeContainer, FragmentResultListener {
    public TKView rootView;
    public TKView contentView;
    public TKNavigationBar navigationBar;
    public String requestKey;
    public ResultCallback resultListener;
    public DpConstraintSet constraintSet = new DpConstraintSet();

    public interface ResultCallback {
        void onChildActivityResult(ThemedFragment themedFragment, int i, int i2, Intent intent);

        void onChildFragmentResult(ThemedFragment themedFragment, Bundle bundle);
    }

    public void setupLayout() {
        // A new random key on every view creation. Only fragment results sent under the current
        // key reach the listener, so children must be given requestKey after each rebuild.
        this.requestKey = CommonUtils.randomUuid();
        getParentFragmentManager().setFragmentResultListener(this.requestKey, this, this);
        if (getArguments() != null) {
            getArguments().getString("UNIQUE_ID");
        }
        // rootView must already exist. onCreateView creates it just before calling this.
        this.navigationBar = new TKNavigationBar(getContext());
        this.contentView = new TKView(getContext());
        this.rootView.addView(this.navigationBar);
        this.rootView.addView(this.contentView);
        applyThemeStyleToView(this.navigationBar, "components.core.navigation.navigationBar");
        this.constraintSet.clone(this.rootView);
        DpConstraintSet dpConstraintSet = this.constraintSet;
        dpConstraintSet.constrainWidthDp(this.navigationBar.getId(), 0, false);
        DpConstraintSet dpConstraintSet2 = this.constraintSet;
        dpConstraintSet2.constrainHeightDp(this.navigationBar.getId(), 80, false);
        DpConstraintSet dpConstraintSet3 = this.constraintSet;
        dpConstraintSet3.connectTop(this.navigationBar.getId(), 0, 0, false);
        DpConstraintSet dpConstraintSet4 = this.constraintSet;
        dpConstraintSet4.connectLeft(this.navigationBar.getId(), 0, 0);
        DpConstraintSet dpConstraintSet5 = this.constraintSet;
        dpConstraintSet5.connectRight(this.navigationBar.getId(), 0, 0);
        DpConstraintSet dpConstraintSet6 = this.constraintSet;
        dpConstraintSet6.constrainWidthDp(this.contentView.getId(), 0, false);
        DpConstraintSet dpConstraintSet7 = this.constraintSet;
        dpConstraintSet7.constrainHeightDp(this.contentView.getId(), 0, false);
        DpConstraintSet dpConstraintSet8 = this.constraintSet;
        dpConstraintSet8.connectTopToBottom(this.contentView.getId(), this.navigationBar.getId(), 0);
        DpConstraintSet dpConstraintSet9 = this.constraintSet;
        dpConstraintSet9.connectLeft(this.contentView.getId(), 0, 0);
        DpConstraintSet dpConstraintSet10 = this.constraintSet;
        dpConstraintSet10.connectRight(this.contentView.getId(), 0, 0);
        DpConstraintSet dpConstraintSet11 = this.constraintSet;
        dpConstraintSet11.connectBottom(this.contentView.getId(), 0, 0, false);
        this.constraintSet.applyTo(this.rootView);
        // A clickable root consumes touches, so they do not fall through to views underneath.
        this.rootView.setClickable(true);
    }

    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        ResultCallback resultCallback = this.resultListener;
        if (resultCallback != null) {
            resultCallback.onChildActivityResult(this, i, i2, intent);
        }
    }

    @Nullable
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootView = new TKView(getContext());
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // -1 is opaque white.
        this.rootView.setBackgroundColor(-1);
        setupLayout();
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references once the view is destroyed. onCreateView rebuilds them.
        this.rootView = null;
        this.navigationBar = null;
        this.contentView = null;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(@NonNull String str, @NonNull Bundle bundle) {
        // Results under any other key are ignored.
        if (this.requestKey.equals(str)) {
            ResultCallback resultCallback = this.resultListener;
            if (resultCallback != null) {
                resultCallback.onChildFragmentResult(this, bundle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking uses the class name, paired with onPageStart in onResume.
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
        // Request code 1. Results arrive in onActivityResult and are forwarded to resultListener.
        startActivityForResult(intent, 1);
    }

    public void setResultListener(ResultCallback resultCallback) {
        this.resultListener = resultCallback;
    }

}
