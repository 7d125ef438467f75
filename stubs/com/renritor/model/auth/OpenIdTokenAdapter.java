// Stand-in for the host: an OpenID access token as the sign-in data holds it.
package com.renritor.model.auth;

import com.google.gson.annotations.SerializedName;

public class OpenIdTokenAdapter {
    @SerializedName("access_token")
    private String tokenValue;
    @SerializedName("scope")
    private String tokenScope;

    public String getTokenValue() {
        return tokenValue;
    }

    public String getTokenScope() {
        return tokenScope;
    }
}
