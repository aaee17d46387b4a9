/*
 * Builds the JSON body for submitting a patrol task, with the same shape and conversion as
 * PatrolTaskSaveReq. Step and Option copy their data from BaseTaskStep and BaseTaskOption and turn
 * each attached LocalFile into its file name. A Step constructor first makes one Option per source
 * option, then gathers its own image names. The caller fills the top-level fields through setters,
 * including steps, the scanned flag and an UnscannedReason.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskSubmit;

import app.base.util.res.LocaleHelper;
import com.google.gson.annotations.JsonAdapter;

import app.model.enums.UnscannedReason;

import com.gardevex.oampt.http.models.Common.BaseTaskStep;
import com.gardevex.oampt.http.models.Common.BaseTaskOption;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

import java.util.ArrayList;
import java.util.List;

public class PatrolTaskSubmitReq extends TKReq {

    /**
     * Static nested, so instances need only a BaseTaskStep, not an enclosing PatrolTaskSubmitReq.
     */
    public static class Step {
        public static class Option {
            public List<String> images;
            public String number;
            public Long optionId;
            public Boolean selected;
            public String text;

            /**
             * Id, selection, text and number are copied as-is. When LocaleHelper.isEmpty reports
             * the image list empty, the constructor returns early and images stays null, not an
             * empty list.
             */
            public Option(BaseTaskOption option) {
                optionId = option.getOptionId();
                selected = option.isSelected();
                text = option.getText();
                number = option.getNumber();

                List<LocalFile> list = option.getImages();
                if (LocaleHelper.isEmpty(list)) {
                    return;
                }

                // Presized to the source count; for example, three LocalFiles yield three
                // file-name strings in the same order, and nothing else from each LocalFile is
                // sent.
                List<String> fileNames = new ArrayList<>(list.size());
                for (LocalFile localFile : list) {
                    fileNames.add(localFile.getFileName());
                }

                images = fileNames;
            }

            public List<String> getImages() {
                return images;
            }

            public String getNumber() {
                return number;
            }

            public Long getOptionId() {
                return optionId;
            }

            public Boolean getSelected() {
                return selected;
            }

            public String getText() {
                return text;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setOptionId(Long optionId) {
                this.optionId = optionId;
            }

            public void setSelected(Boolean selected) {
                this.selected = selected;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public List<String> images;
        public List<Option> options;
        public Long stepId;

        /**
         * step.getOptions() must not be null, because iterating a null list in the for-each loop
         * throws NullPointerException.
         */
        public Step(BaseTaskStep step) {
            this.stepId = step.getStepId();

            // Building options before the image check keeps the early return from skipping them,
            // so options is always non-null, possibly empty, while images can remain null.
            this.options = new ArrayList<>();
            for (BaseTaskOption option : step.getOptions()) {
                Option option1 = new Option(option);
                options.add(option1);
            }

            List<LocalFile> list = step.getImages();
            if (LocaleHelper.isEmpty(list)) {
                return;
            }

            // Mirrors Option: only file names are kept, in source order.
            List<String> fileNames = new ArrayList<>(list.size());
            for (LocalFile localFile : list) {
                fileNames.add(localFile.getFileName());
            }
            this.images = fileNames;
        }

        public List<String> getImages() {
            return images;
        }

        public List<Option> getOptions() {
            return options;
        }

        public Long getStepId() {
            return stepId;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public void setStepId(Long stepId) {
            this.stepId = stepId;
        }
    }

    /**
     * Left null until the caller sets them; steps must be assembled by wrapping each BaseTaskStep
     * in Step and passing the list to setSteps.
     */
    public Long patrolTaskId;
    public Boolean scanned;
    public List<String> siteImages;
    public List<Step> steps;

    /**
     * Gson serializes this enum through EnumAdapter rather than by its default constant names.
     */
    @JsonAdapter(EnumAdapter.class)
    public UnscannedReason unscannedReason;
    public String userCode;

    public Long getPatrolTaskId() {
        return patrolTaskId;
    }

    public Boolean getScanned() {
        return scanned;
    }

    public List<String> getSiteImages() {
        return siteImages;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public UnscannedReason getUnscannedReason() {
        return unscannedReason;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setPatrolTaskId(Long patrolTaskId) {
        this.patrolTaskId = patrolTaskId;
    }

    public void setScanned(Boolean scanned) {
        this.scanned = scanned;
    }

    public void setSiteImages(List<String> siteImages) {
        this.siteImages = siteImages;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public void setUnscannedReason(UnscannedReason unscannedReason) {
        this.unscannedReason = unscannedReason;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
