package com.meizu.flyme.my.model;

/**
 * The signed-in Flyme account: OAuth token fields and the profile. Stored field by field through
 * SharedPrefsUtils, and passed from LoginActivity as JSON.
 */
public class AccountInfo {

    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String icon;
    private String phone;
    private String email;
    private String nickname;
    private int user_id;
    private String flyme;

    public AccountInfo() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFlyme() {
        return flyme;
    }

    public void setFlyme(String flyme) {
        this.flyme = flyme;
    }

    @Override
    public String toString() {
        return "AccountInfo{nickname='" + nickname + "', user_id=" + user_id + ", flyme='" + flyme + "'}";
    }
}
