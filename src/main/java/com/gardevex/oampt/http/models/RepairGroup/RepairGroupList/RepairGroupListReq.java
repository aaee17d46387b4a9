/*
 * Request parameters for fetching one page of repair groups: page and limit drive paging, while
 * code, name, equipmentId and userId narrow the result. Every field is public and also has a
 * getter and setter that read or write it directly, so both routes see the same value. All fields
 * are boxed types, so anything left unset stays null rather than 0.
 */
package com.gardevex.oampt.http.models.RepairGroup.RepairGroupList;

import com.gardevex.oampt.http.models.TKReq;

/**
 * 获取维修组列表的请求参数类
 */
public class RepairGroupListReq extends TKReq {

    // 页数
    public Integer page;
    // 每页大小
    public Integer limit;
    // 维修组编号
    public String code;
    // 维修组名称
    public String name;
    // 设备 id
    public Long equipmentId;
    // 用户 id
    public Long userId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
