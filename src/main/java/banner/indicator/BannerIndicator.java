/*
 * Contract for a banner page indicator. It exposes its config and non-null view, receives the
 * pager's scroll, selection and scroll-state callbacks, and receives onPageChanged with the item
 * count and current position.
 */
package banner.indicator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import banner.indicator.config.IndicatorConfig;

public interface BannerIndicator {

    IndicatorConfig getIndicatorConfig();

    @NonNull
    View getIndicatorView();

    void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPageChanged(int count, int currentPosition);
}
