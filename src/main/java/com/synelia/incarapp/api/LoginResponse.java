package com.synelia.incarapp.api;

import com.synelia.entity.CabType;

/**
 * The server's answer to a login: the driver id, the session token, the newest app version and
 * the driver's cab type.
 */
public class LoginResponse {

    private long id;
    private String token;
    /**
     * Kept as text. Nothing here compares it with the installed version.
     */
    private String version;
    private CabType cabType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public CabType getCabType() {
        return cabType;
    }

    public void setCabType(CabType cabType) {
        this.cabType = cabType;
    }
}
