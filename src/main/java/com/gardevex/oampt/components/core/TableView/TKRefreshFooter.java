/*
 * Classic load-more footer with no finish delay, a loading label, an empty no-more-data text by
 * default, and a grey progress indicator and title. setNoMoreDataTitle replaces that empty text.
 */
package com.gardevex.oampt.components.core.TableView;

import android.content.Context;
import android.graphics.Color;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * 自定义底部布局视图
 */
public class TKRefreshFooter extends ClassicsFooter {

    //初始化布局
    public TKRefreshFooter(Context context) {
        super(context);
        applyDefaults();
    }

    public final void applyDefaults() {
        setFinishDuration(0);
        mTextNothing = "";
        mTextLoading = "正在加载...";
        this.mProgressDrawable.setColor(Color.parseColor("#82869D"));
        this.mTitleText.setTextColor(Color.parseColor("#82869D"));
    }

    public void setNoMoreDataTitle(String message) {
        mTextNothing = message;
    }
}
