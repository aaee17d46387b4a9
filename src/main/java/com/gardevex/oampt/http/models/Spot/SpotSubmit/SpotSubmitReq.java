/*
 * Request model for submitting one spot: its id, the execution result, the step list, site image
 * strings, scan state, shutdown and restart details, fault notes (phenomenon, root cause,
 * solution) and a user code. Most fields are boxed types, so unset values stay null instead of
 * defaulting to false or 0. The two enum fields are converted by EnumAdapter through Gson's
 * @JsonAdapter.
 */
package com.gardevex.oampt.http.models.Spot.SpotSubmit;

import com.google.gson.annotations.JsonAdapter;
import app.model.enums.ExecuteResult;
import app.model.enums.UnscannedReason;

import com.gardevex.oampt.http.models.Common.SpotTaskStep;
import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

public class SpotSubmitReq extends TKReq {
    public String faultPhenomenon;
    /**
     * Boxed Long, null when no restart time is given; shutdownAt below behaves the same way.
     */
    public Long restartAt;
    /**
     * Serialized through EnumAdapter rather than Gson's default enum handling.
     */
    @JsonAdapter(EnumAdapter.class)
    public ExecuteResult result;
    public String rootCause;
    /**
     * Boolean wrappers, so null means unset, and auto-unboxing a null into boolean throws
     * NullPointerException.
     */
    public Boolean scanned;
    public Boolean shutdown;
    public Long shutdownAt;
    public String shutdownCause;
    /**
     * Plain strings here, unlike the LocalFile objects SpotStepListRes returns for site images.
     */
    public List<String> siteImages;
    public String solution;
    public Long spotId;
    /**
     * Reuses the SpotTaskStep type that SpotStepListRes returns; getSteps returns the stored list
     * itself, so edits through it change this request.
     */
    public List<SpotTaskStep> steps;
    /**
     * Converted by EnumAdapter in the same way as result.
     */
    @JsonAdapter(EnumAdapter.class)
    public UnscannedReason unscannedReason;
    public String userCode;

    public String getFaultPhenomenon() {
        return faultPhenomenon;
    }

    public Long getRestartAt() {
        return restartAt;
    }

    public ExecuteResult getResult() {
        return result;
    }

    public String getRootCause() {
        return rootCause;
    }

    public Boolean getScanned() {
        return scanned;
    }

    public Boolean getShutdown() {
        return shutdown;
    }

    public Long getShutdownAt() {
        return shutdownAt;
    }

    public String getShutdownCause() {
        return shutdownCause;
    }

    public List<String> getSiteImages() {
        return siteImages;
    }

    public String getSolution() {
        return solution;
    }

    public Long getSpotId() {
        return spotId;
    }

    public List<SpotTaskStep> getSteps() {
        return steps;
    }

    public UnscannedReason getUnscannedReason() {
        return unscannedReason;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setRestartAt(Long restartAt) {
        this.restartAt = restartAt;
    }

    public void setResult(ExecuteResult result) {
        this.result = result;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    public void setScanned(Boolean scanned) {
        this.scanned = scanned;
    }

    public void setShutdown(Boolean shutdown) {
        this.shutdown = shutdown;
    }

    public void setShutdownAt(Long shutdownAt) {
        this.shutdownAt = shutdownAt;
    }

    public void setShutdownCause(String shutdownCause) {
        this.shutdownCause = shutdownCause;
    }

    public void setSiteImages(List<String> siteImages) {
        this.siteImages = siteImages;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setSpotId(Long spotId) {
        this.spotId = spotId;
    }

    public void setSteps(List<SpotTaskStep> steps) {
        this.steps = steps;
    }

    public void setUnscannedReason(UnscannedReason unscannedReason) {
        this.unscannedReason = unscannedReason;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
