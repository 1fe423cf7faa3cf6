package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * A stored login, keyed by userId, which is the primary key; there is no generated id.
 */
public class UserLogin {
    public String userId;
    public String baseURL;
    public String password;
    public String fcmToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
