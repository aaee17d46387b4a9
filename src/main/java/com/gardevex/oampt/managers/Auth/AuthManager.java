/*
 * Process-wide holder for a user code that counts as authenticated for one minute after it is set.
 * setAuthenticatedUserCode stamps the current time. getAuthenticatedUserCode nulls the code once
 * more than EXPIRATION_MILLIS have passed since that stamp. clearAuthentication resets both
 * fields.
 */
package com.gardevex.oampt.managers.Auth;

public class AuthManager {

    /**
     * 60 * 1000 ms, so one minute.
     */
    public static final long EXPIRATION_MILLIS = 60 * 1000;

    public static volatile AuthManager authManager;

    public String authenticatedUserCode;
    public long lastAuthenticatedAt;

    public static AuthManager sharedManager() {
        if (authManager == null) {
            synchronized (AuthManager.class) {
                if (authManager == null) {
                    authManager = new AuthManager();
                }
            }
        }
        return authManager;
    }

    public void clearAuthentication() {
        authenticatedUserCode = null;
        lastAuthenticatedAt = 0;
    }

    public String getAuthenticatedUserCode() {
        long period = System.currentTimeMillis() - lastAuthenticatedAt;
        // Strict greater-than: set at t=1000, a read at t=61000 still returns the code, at t=61001
        // it is cleared. After clearAuthentication the stamp is 0, so the period is the whole
        // epoch time and the code is always null.
        if (period > EXPIRATION_MILLIS) {
            authenticatedUserCode = null;
        }
        return authenticatedUserCode;
    }

    public void setAuthenticatedUserCode(String authenticatedUserCode) {
        this.authenticatedUserCode = authenticatedUserCode;
        this.lastAuthenticatedAt = System.currentTimeMillis();
    }
}
