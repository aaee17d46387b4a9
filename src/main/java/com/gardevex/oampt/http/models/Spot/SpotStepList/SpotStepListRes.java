/*
 * Response model whose Data bundles a task name, its list of SpotTaskStep entries and two
 * LocalFile image lists, one of guide images and one of site images.
 */
package com.gardevex.oampt.http.models.Spot.SpotStepList;

import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.SpotTaskStep;
import com.gardevex.oampt.http.models.TKRes;

import java.util.ArrayList;

public class SpotStepListRes extends TKRes {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so outside code builds one with res.new Data().
     */
    public class Data {
        /**
         * Fields use the concrete ArrayList type rather than List, so setters accept only
         * ArrayList instances and getters return the stored list itself, not a copy.
         */
        public ArrayList<LocalFile> guideImages;
        public ArrayList<LocalFile> siteImages;
        public ArrayList<SpotTaskStep> steps;
        public String taskName;

        public ArrayList<LocalFile> getGuideImages() {
            return guideImages;
        }

        public ArrayList<LocalFile> getSiteImages() {
            return siteImages;
        }

        public ArrayList<SpotTaskStep> getSteps() {
            return steps;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setGuideImages(ArrayList<LocalFile> guideImages) {
            this.guideImages = guideImages;
        }

        public void setSiteImages(ArrayList<LocalFile> siteImages) {
            this.siteImages = siteImages;
        }

        public void setSteps(ArrayList<SpotTaskStep> steps) {
            this.steps = steps;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }
}
