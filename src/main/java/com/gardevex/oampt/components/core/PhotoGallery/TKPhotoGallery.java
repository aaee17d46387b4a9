/*
 * Photo viewer screen that pages through image URLs passed in the launching intent. init reads the
 * URL list and starting index, adds a pager, a done button and a page counter to the content
 * container, lays them out with one constraint set, then jumps to the starting page. A page-change
 * listener keeps currentIndex and the counter in step with swipes, and the adapter creates one
 * gesture image view per page. The pager stops intercepting touches while a child asks it to, so
 * image gestures are not taken over by page swipes.
 */
package com.gardevex.oampt.components.core.PhotoGallery;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.ImageView.TKGestureImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;

import java.util.ArrayList;
import java.util.List;

public class TKPhotoGallery extends ThemedActivity {
    /**
     * Replaced in init by the intent's PHOTO_URLS list; the adapter's page count and the counter
     * label both read it.
     */
    public List<String> photoUrls = new ArrayList<>();
    /**
     * Zero-based page index, taken from CURRENT_INDEX (0 if absent) and then updated on each page
     * selection.
     */
    public int currentIndex;

    public MultiTouchViewPager pager;
    public PhotoPagerAdapter adapter;

    public TKButton doneButton;
    public TKLabel pageLabel;

    @Override
    public void init() {
        super.init();

        hideNavigationBar(true);

        this.photoUrls = getIntent().getStringArrayListExtra("PHOTO_URLS");
        this.currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);

        this.pager = new MultiTouchViewPager(this);
        this.pager.setId(View.generateViewId());
        this.adapter = new PhotoPagerAdapter();
        this.pager.setAdapter(this.adapter);
        this.contentContainer.addView(this.pager);

        this.doneButton = new TKButton(this);
        this.doneButton.setImageForState(R.drawable.i_photo_gallery_done, ControlState.Normal);
        this.doneButton.addEventHandler(this, (this::onDoneClick), ControlEvent.TouchUpInside);
        this.contentContainer.addView(this.doneButton);

        this.pageLabel = new TKLabel(this);
        this.pageLabel.setTextColor(Color.WHITE);
        this.pageLabel.setFont(DimensionValue.regular(22.0F));
        this.contentContainer.addView(this.pageLabel);

        // Clones the container so the new views' constraints are added to what it already has.
        this.constraintSet.clone(this.contentContainer);

        this.constraintSet.fillTo(this.pager.getId(), 0);

        // Done button is 44 by 44, 12 from the left and 24 from the top; the counter sits 12 from
        // the right, centred vertically on the button.
        this.constraintSet.setWidth(this.doneButton.getId(), 44, false);
        this.constraintSet.setHeight(this.doneButton.getId(), 44, false);
        this.constraintSet.leftToLeft(this.doneButton.getId(), 0, 12);
        this.constraintSet.topToTop(this.doneButton.getId(), 0, 24, false);

        this.constraintSet.rightToRight(this.pageLabel.getId(), 0, 12);
        this.constraintSet.centerVertically(this.pageLabel.getId(), this.doneButton.getId());

        this.constraintSet.applyTo(this.contentContainer);


        // Registered before setCurrentItem so a jump to the starting page can update the counter
        // through onPageSelected.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updatePageLabel();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The direct update covers a start page that triggers no selection callback, such as index
        // 0.
        pager.setCurrentItem(this.currentIndex);
        updatePageLabel();
    }

    public void onDoneClick(Object sender) {
        exitWithDefault();
    }

    public void updatePageLabel() {
        // Shows a one-based position: index 2 of five photos reads 3/5.
        this.pageLabel.setText((currentIndex + 1) + "/" + this.photoUrls.size());
    }

    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity is enough to
            // match them.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            TKGestureImageView imageView = new TKGestureImageView(container.getContext());
            imageView.loadImage(photoUrls.get(position), R.drawable.i_placeholder);

            // A failure to add the view is only logged; the view is still returned as the page
            // key.
            try {
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageView;
        }

    }

    /**
     * Pager that stays out of touch interception while a child has asked it not to intercept.
     */
    public class MultiTouchViewPager extends ViewPager {

        public boolean disallowIntercept = false;

        public MultiTouchViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {

            // Returning false without calling super leaves the whole gesture to the child; the
            // flag holds until a child requests false again.
            if (disallowIntercept) {
                return false;
            }
            return super.onInterceptTouchEvent(event);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            this.disallowIntercept = disallowIntercept;
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
