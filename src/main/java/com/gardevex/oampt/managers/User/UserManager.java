/*
 * Keeps the logged-in user in memory as a singleton backed by a JSON string under the preference
 * key "user". Construction loads that JSON. getCurrentUser treats a stored user without a token as
 * logged out and purges it. setCurrentUser and synchronize write the user back and post a
 * DeviceRecord event on the default EventBus. removeCurrentUser clears both memory and the stored
 * key.
 */
package com.gardevex.oampt.managers.User;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.entity.DeviceRecord;
import app.http.api.HttpUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class UserManager {

    /**
     * volatile plus the double-checked lock in sharedManager ensures one instance is built even
     * when several threads call first.
     */
    public static volatile UserManager accountManager;

    public User currentUser;

    public UserManager() {
        // The stored user is read once here, so a change made to the preference outside this class
        // is not seen until a new instance exists.
        init();
    }

    private void init() {
        String userJson = (String) HttpUtils.getPreference("user", String.class);
        // Gson returns null for a null JSON string, so with nothing stored currentUser starts as
        // null.
        currentUser = new Gson().fromJson(userJson, User.class);
    }

    public static UserManager sharedManager() {
        if (accountManager == null) {
            synchronized (UserManager.class) {
                if (accountManager == null) {
                    accountManager = new UserManager();
                }
            }
        }
        return accountManager;
    }

    public User getCurrentUser() {
        // A user object without a token counts as logged out: it is dropped from memory and
        // storage, and null is returned.
        if (currentUser != null) {
            if (currentUser.getToken() == null) {
                removeCurrentUser();
            }
        }
        return currentUser;
    }

    public void removeCurrentUser() {
        currentUser = null;
        // Removes the key straight from the oampt_shared_preferences file; commit writes
        // synchronously, so the removal is on disk before this returns.
        SharedPreferences sharedPreferences = HttpUtils.appContext.getSharedPreferences("oampt_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("user");
        editor.commit();
    }

    public void setCurrentUser(User currentUser) {
        // Assignment happens before synchronize() because synchronize serializes the field, not
        // the argument.
        this.currentUser = currentUser;
        synchronize();
    }

    public void synchronize() {
        // Passing null writes the JSON text "null", which Gson later reads back as a null user.
        HttpUtils.putPreference("user", new Gson().toJson(currentUser));
        // A freshly built DeviceRecord is posted after every save, so subscribers hear about each
        // change of user.
        EventBus.getDefault().post(new DeviceRecord());
    }

    /**
     * User record stored as JSON by Gson; its field names are the JSON keys, and a null token
     * makes getCurrentUser discard it.
     */
    public static class User {

        public String code;
        public Long departmentId;
        public String departmentName;
        public long lastLoginAt;
        public boolean locked;
        public String name;
        public String token;
        public Long userId;

        public String getCode() {
            return code;
        }

        public Long getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public long getLastLoginAt() {
            return lastLoginAt;
        }

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }

        public Long getUserId() {
            return userId;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDepartmentId(Long departmentId) {
            this.departmentId = departmentId;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setLastLoginAt(long lastLoginAt) {
            this.lastLoginAt = lastLoginAt;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }
}
