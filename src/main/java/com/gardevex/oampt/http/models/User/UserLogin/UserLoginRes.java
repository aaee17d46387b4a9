/*
 * Response model whose nested Data carries the logged-in user's identity, department, lock flag,
 * last login time and token beneath the TKRes fields. Every value is stored and returned
 * unchanged.
 */
package com.gardevex.oampt.http.models.User.UserLogin;

import com.gardevex.oampt.http.models.TKRes;

/**
 * Response of POST /user/login; LoginPage copies the data fields into UserManager.User.
 */
public class UserLoginRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * locked and lastLoginAt are primitive like their UserManager.User twins, so absent values
     * read as false and 0.
     */
    public class Data {
        /**
         * userId and departmentId are boxed, so a missing one stays null, and unboxing it into a
         * long throws NullPointerException.
         */
        public Long userId;
        public String code;
        public Long departmentId;
        public String departmentName;
        public String name;
        public boolean locked;
        /**
         * Kept exactly as parsed; no unit conversion happens here.
         */
        public long lastLoginAt;
        /**
         * Returned by getToken as received; nothing in this class validates it or tracks its
         * expiry.
         */
        public String token;

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Long getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(Long departmentId) {
            this.departmentId = departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public long getLastLoginAt() {
            return lastLoginAt;
        }

        public void setLastLoginAt(long lastLoginAt) {
            this.lastLoginAt = lastLoginAt;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
