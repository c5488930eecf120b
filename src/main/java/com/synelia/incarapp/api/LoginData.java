package com.synelia.incarapp.api;

/**
 * The credentials typed on the login screen, with the server address used in development builds.
 */
public class LoginData {

    private String username;
    private String password;
    /**
     * Not sent with the login. LoginDataJsonParser writes only the username and password.
     */
    private String url;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
