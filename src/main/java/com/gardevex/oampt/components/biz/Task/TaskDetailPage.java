/*
 * Builds a task detail screen with a navigation-bar button that opens guide photos and a scrolling
 * column holding a multi-step view above a scene-photo section. init creates every view and starts
 * the three lists empty. The photo setters called afterwards replace those lists and reveal the
 * button or the section only when they hold photos. The activity also acts as the photo grid's
 * delegate, answering its cell count, sizes and taps from the photos list, so that list's indices
 * must stay aligned with grid positions. Tapping the guide button or a grid cell opens
 * TKPhotoGallery with the full-size photo URLs.
 */
package com.gardevex.oampt.components.biz.Task;

import android.content.Intent;
import android.view.View;

import app.ui.theme.ThemeColors;
import app.ui.gridview.GridViewHelper;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.biz.MultiStepDetailView.MultiStepDetailView;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.GridView.TKGridViewCell;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.PhotoGallery.TKPhotoGallery;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;
import com.gardevex.oampt.http.models.Common.LocalFile;

import java.util.ArrayList;

public class TaskDetailPage extends ThemedActivity implements TKGridView.GridViewDelegate {
    /**
     * Shared by reference with stepDetailView; setSteps replaces both together.
     */
    public ArrayList<? extends BaseTaskStep> steps;
    /**
     * Read only by openGuideGallery; setGuidePhotos may set it to null, which also hides the guide
     * button.
     */
    public ArrayList<LocalFile> guidePhotos;
    /**
     * Backing list for photoGrid: its size is the cell count and its indices are the cell
     * positions.
     */
    public ArrayList<LocalFile> photos;

    public TKBarButtonItem guideButton;
    public MultiStepDetailView stepDetailView;
    public TKView sceneSection;
    public TKGridView photoGrid;

    @Override
    public void init() {
        super.init();

        this.guideButton = new TKBarButtonItem(this);
        this.guideButton.setTitleForState("指导图", ControlState.Normal);
        this.guideButton.setTitleColorForState(ThemeColors.barButtonTitleColor, ControlState.Normal);
        this.guideButton.setFont(DimensionValue.bold(16));
        this.guideButton.addEventHandler(this, this::openGuideGallery, ControlEvent.TouchUpInside);
        // Starts hidden; setGuidePhotos shows it only for a non-empty list.
        this.guideButton.setHidden(true);
        this.navigationBar.addItem(this.guideButton);

        // Empty lists let stepDetailView and the grid delegate methods work before any setter is
        // called.
        this.steps = new ArrayList<>();
        this.photos = new ArrayList<>();
        this.guidePhotos = new ArrayList<>();
        TKScrollView scrollView = new TKScrollView(this);
        TKView scrollContentView = new TKView(this);
        scrollView.addView(scrollContentView);
        this.contentContainer.addView(scrollView);

        this.stepDetailView = new MultiStepDetailView(this);
        this.stepDetailView.setSteps(this.steps);
        scrollContentView.addView(this.stepDetailView);

        this.sceneSection = new TKView(this);
        scrollContentView.addView(this.sceneSection);
        TKLabel sceneLabel = new TKLabel(this);
        this.sceneSection.addView(sceneLabel);
        this.photoGrid = new TKGridView(this);
        this.photoGrid.setDelegate(this);
        this.photoGrid.setEditable(false);
        this.sceneSection.addView(this.photoGrid);

        // One constraintSet is reused for each container; each clone replaces its state with that
        // container's, so every block must be applied before the next clone.
        this.constraintSet.clone(this.contentContainer);
        this.constraintSet.fillParent(scrollView.getId(), 0);
        this.constraintSet.applyTo(this.contentContainer);

        this.constraintSet.clone(scrollContentView);
        this.constraintSet.setWidth(this.stepDetailView.getId(), 0, false);
        this.constraintSet.alignTop(this.stepDetailView.getId(), 0, 0, false);
        this.constraintSet.alignStart(this.stepDetailView.getId(), 0, 0);
        this.constraintSet.alignEnd(this.stepDetailView.getId(), 0, 0);

        this.constraintSet.setWidth(this.sceneSection.getId(), 0, false);
        this.constraintSet.topToBottomOf(this.sceneSection.getId(), this.stepDetailView.getId(), 0);
        this.constraintSet.alignStart(this.sceneSection.getId(), 0, 0);
        this.constraintSet.alignEnd(this.sceneSection.getId(), 0, 0);
        this.constraintSet.applyTo(scrollContentView);

        this.constraintSet.clone(this.sceneSection);
        sceneLabel.setText("现场图");
        sceneLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        sceneLabel.setFont(DimensionValue.bold(17));
        sceneLabel.setTextColor(ThemeColors.sectionTitleColor);
        this.constraintSet.setWidth(sceneLabel.getId(), 0, false);
        this.constraintSet.alignTop(sceneLabel.getId(), 0, 12, false);
        this.constraintSet.alignStart(sceneLabel.getId(), 0, 18);
        this.constraintSet.alignEnd(sceneLabel.getId(), 0, 18);

        this.constraintSet.setWidth(this.photoGrid.getId(), 0, false);
        this.constraintSet.alignStart(this.photoGrid.getId(), 0, 18);
        this.constraintSet.alignEnd(this.photoGrid.getId(), 0, 18);
        this.constraintSet.topToBottomOf(this.photoGrid.getId(), sceneLabel.getId(), 0);
        // With the label at the top and the grid's bottom 18 inside the section, the section's
        // height follows the label plus the grid.
        this.constraintSet.alignBottom(this.photoGrid.getId(), 0, 18, false);
        this.constraintSet.applyTo(this.sceneSection);

        // Stays hidden until setPhotos receives a non-empty list.
        this.sceneSection.setHidden(true);
    }

    public void setGuidePhotos(ArrayList<LocalFile> guidePhotos) {
        this.guidePhotos = guidePhotos;
        // A null or empty list hides the button, which is the only trigger of openGuideGallery
        // here.
        this.guideButton.setHidden((guidePhotos == null) || (guidePhotos.size() == 0));
    }

    public void openGuideGallery(Object sender) {
        // Collects each guide photo's full-size URL in order under PHOTO_URLS; unlike
        // didSelectCell, no CURRENT_INDEX is passed.
        ArrayList<String> urls = new ArrayList<>(this.guidePhotos.size());
        for (LocalFile photo : this.guidePhotos) {
            urls.add(photo.getUrl());
        }
        Intent intent = new Intent(this, TKPhotoGallery.class);
        intent.putStringArrayListExtra("PHOTO_URLS", urls);
        this.startActivity(intent);
    }

    public void setSteps(ArrayList<? extends BaseTaskStep> steps) {
        this.steps = steps;
        // The same list object goes to the step view, so both hold identical content.
        this.stepDetailView.setSteps(steps);
    }

    public void setPhotos(ArrayList<LocalFile> photos) {
        // Null is ignored and the previously shown photos remain.
        if (photos == null) {
            return;
        }
        this.photos = photos;
        // An empty list hides the whole section including its title; reloadCells then refreshes
        // the grid against the new list.
        this.sceneSection.setHidden(photos.size() == 0);
        this.photoGrid.reloadCells();
    }

    //#region GridViewDelegate

    @Override
    public int numberOfCells(TKGridView gridView) {
        return this.photos.size();
    }

    @Override
    public DualUnitSizeFloat cellSize(TKGridView gridView, int position) {
        // Every cell is a fixed 80 by 80 size regardless of position.
        return new DualUnitSizeFloat(80.0F, false, 80.0F, false);
    }

    @Override
    public TKGridViewCell dequeueCell(TKGridView gridView, int position) {
        // Cell creation and the configureCell update are handed to GridViewHelper, with this
        // activity passed along.
        return GridViewHelper.createCell(this, gridView, position);
    }

    @Override
    public void configureCell(TKGridView gridView, TKGridViewCell cell, int position) {
        GridViewHelper.updateCell(this, gridView, cell, position);
    }

    @Override
    public void configureCellLegacy(TKGridView gridView, TKGridViewCell cell, int position) {
        // Creates a new image view on each call, loads the photo's thumbnail URL with
        // ic_placeholder as the placeholder, and pins the view to fill the cell's content view.
        TKImageView imageView = new TKImageView(this);
        imageView.loadRemote(this.photos.get(position).getThumbUrl(), R.mipmap.ic_placeholder);
        TKView contentView = cell.getContentView();
        contentView.addView(imageView);

        // Reuses the activity's constraintSet, so it must be cloned from this content view before
        // setting constraints.
        this.constraintSet.clone(contentView);
        this.constraintSet.fillParent(imageView.getId(), 0);
        this.constraintSet.applyTo(contentView);
    }

    @Override
    public void didSelectCell(TKGridView gridView, int position) {
        // Because cells map one-to-one onto photos, position indexes the URL list directly, e.g.
        // tapping the third cell sends CURRENT_INDEX 2 with all URLs.
        ArrayList<String> urls = new ArrayList<>(this.photos.size());
        for (LocalFile photo : this.photos) {
            urls.add(photo.getUrl());
        }
        Intent intent = new Intent(this, TKPhotoGallery.class);
        intent.putStringArrayListExtra("PHOTO_URLS", urls);
        intent.putExtra("CURRENT_INDEX", position);
        this.startActivity(intent);
    }

    @Override
    public void willRemoveCell(TKGridView gridView, int position) {
        // Removing the entry keeps later positions aligned with the cells; since setPhotos stores
        // the caller's list itself, that list shrinks too.
        photos.remove(position);
    }

    @Override
    public void didTapAddButton(TKGridView gridView) {
        // The add-button tap and cell changes are both handed to GridViewHelper along with this
        // activity.
        GridViewHelper.finishGrid(this, gridView);
    }

    @Override
    public void didChangeCells(TKGridView gridView) {
        GridViewHelper.prepareGrid(this, gridView);
    }

    //#endregion
}
