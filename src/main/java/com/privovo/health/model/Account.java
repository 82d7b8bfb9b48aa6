/*
 * Holds the login token and user profile parsed from JSON. The constructor starts with an empty
 * token and an empty User, so getUser is non-null unless setUser(null) is called. User and WXInfo
 * are inner classes and need an enclosing instance.
 */
package com.privovo.health.model;

// The Java object associated with Account entry in Json object.
public class Account {
  private String token;
  private User user;

  public String getToken () { return token; }
  public User getUser () { return user; }

  public void setToken (String token) { this.token = token; }
  public void setUser (User user) { this.user = user; }

  public class User {
    public String id_number;
    public String is_active;
    public String mobile;
    public String mobile_114;
    public String name;
    public String points;
    public String username;
    public int vip; // Defaults to 0.
    public WXInfo wechat_info;

    public User() {
        vip = 0;
    }

    public class WXInfo {
        public String headimgurl;
        public String nickname;
        public String openid;
        public String sex;
        public String unionid;
    }
  }

  public Account() {
    token = "";
    user = new User();
  }
}
