/*
 * Response for a task's step list: data holds the task name, its steps, and two LocalFile lists,
 * one of guide images and one of site images. The lists are typed as concrete ArrayList, so the
 * setters accept only ArrayList, and the getters hand back the stored list itself.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList;

import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.PatrolTaskStep;
import com.gardevex.oampt.http.models.TKRes;

import java.util.ArrayList;

public class PatrolTaskStepListRes extends TKRes {

    public class Data {
        /**
         * Unlike the save and submit requests, which send plain file-name strings, these image
         * lists hold whole LocalFile objects.
         */
        public ArrayList<LocalFile> guideImages;
        public ArrayList<LocalFile> siteImages;
        public ArrayList<PatrolTaskStep> steps;
        public String taskName;

        public ArrayList<LocalFile> getGuideImages() {
            return guideImages;
        }

        public ArrayList<LocalFile> getSiteImages() {
            return siteImages;
        }

        public ArrayList<PatrolTaskStep> getSteps() {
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

        public void setSteps(ArrayList<PatrolTaskStep> steps) {
            this.steps = steps;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
