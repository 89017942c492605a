package com.dradera.mobile.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A user account of MockBackend, which replaces the app's backend for tests and the launcher.
 * Seeded from "users" of backend-data.json (same field names), then changed in memory by the endpoints.
 */
public class User {
    public int id;
    public String loginName;
    /** Plain text as the client sends it; "" = registered without a password (SMS/third-party). */
    public String password;
    public String mobile;
    public String email;
    public String nickName;
    public String avatar;
    public boolean authMobile;
    public boolean authEmail;
    public int growth;
    public String createTime;
    public int loginCount;
    public String lastLoginTime;
    /** Third-party logins bound to the account, "otherType|otherKey" (2 QQ, 4 WeChat; Home/OtherLogin). */
    public List<String> otherLogins = new ArrayList<>();
    /** Push client id from MySafe/BindAppClient. */
    public String pushClientId;

    public boolean hasPassword() {
        return password != null && !password.isEmpty();
    }
}
