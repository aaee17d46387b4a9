/*
 * Request that reports an equipment fault: the equipment id, a description, a fault type id, and
 * media as lists of image and video strings plus a single audio string. The fast create request
 * starts with these same six fields and adds the repair details after them.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketCreate;

import com.gardevex.oampt.http.models.TKReq;

import java.util.List;

/**
 * 报告故障请求体
 */
public class RepairTicketCreateReq extends TKReq {

    public Long equipmentId;
    public String faultDescription;
    public Long faultTypeId;
    public List<String> faultImages;
    public List<String> faultVideos;
    public String faultAudio;

    public Long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public Long getFaultTypeId() {
        return faultTypeId;
    }

    public void setFaultTypeId(Long faultTypeId) {
        this.faultTypeId = faultTypeId;
    }

    public List<String> getFaultImages() {
        return faultImages;
    }

    /**
     * Keeps the list passed in, not a copy, so a caller that later edits it changes this request
     * too; the video setter works the same way.
     */
    public void setFaultImages(List<String> faultImages) {
        this.faultImages = faultImages;
    }

    public List<String> getFaultVideos() {
        return faultVideos;
    }

    public void setFaultVideos(List<String> faultVideos) {
        this.faultVideos = faultVideos;
    }

    public String getFaultAudio() {
        return faultAudio;
    }

    public void setFaultAudio(String faultAudio) {
        this.faultAudio = faultAudio;
    }
}
