/*
 * Holds login input and builds three endpoint addresses by joining the base address, a path
 * segment and a fixed suffix; strings start empty.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import android.text.TextUtils;

public class LoginModel {

    private String username = "";
    private String password = "";
    private String baseUrl = "";
    private String tobyUrl = "";
    private String loginUrl = "";

    public LoginModel() {
    }

    /**
     * Needs at least five arguments, read as username, password, base address, toby path and login
     * path; fewer throws ArrayIndexOutOfBoundsException, and null or empty entries keep the empty
     * default.
     */
    public LoginModel(String... params) {
        if (params[0] != null && !TextUtils.isEmpty(params[0])) {
            this.username = params[0].trim();
        }

        if (params[1] != null && !TextUtils.isEmpty(params[1])) {
            this.password = params[1].trim();
        }

        if (params[2] != null && !TextUtils.isEmpty(params[2])) {
            this.baseUrl = params[2].trim();
        }

        if (params[3] != null && !TextUtils.isEmpty(params[3])) {
            this.tobyUrl = params[3].trim();
        }

        if (params[4] != null && !TextUtils.isEmpty(params[4])) {
            this.loginUrl = params[4].trim();
        }
    }

    public String getUsername() {
        // Lowercased on every read while the stored value keeps its case; the password is returned
        // as stored.
        return username.toLowerCase();
    }

    public void setUsername(String username) {
        this.username = !TextUtils.isEmpty(username) ? username.trim() : "";
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = !TextUtils.isEmpty(password) ? password.trim() : "";
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = !TextUtils.isEmpty(baseUrl) ? baseUrl.trim() : "";
    }

    public String getApiLoginUrl() {
        // With baseUrl B and tobyUrl /t this yields B/t/login, and getCurrentLoginUrl gives
        // B/t/currentlogin.
        return String.format("%s%s%s", this.baseUrl, this.tobyUrl, "/login");
    }

    public String getCurrentLoginUrl() {
        return String.format("%s%s%s", this.baseUrl, this.tobyUrl, "/currentlogin");
    }

    /**
     * Uses loginUrl, not tobyUrl, as the middle part.
     */
    public String getLoginUrl() {
        return String.format("%s%s%s", this.baseUrl, this.loginUrl, "/doapilogin");
    }

    public String getTobyUrl() {
        return this.tobyUrl;
    }

    /**
     * Stores the value as given, without the trimming and null-to-empty mapping the other setters
     * apply.
     */
    public void setTobyUrl(String wobyUrl) {
        this.tobyUrl = wobyUrl;
    }
}
