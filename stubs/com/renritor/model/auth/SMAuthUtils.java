// Stand-in for the host: reads the sign-in data a user's main session holds.
package com.renritor.model.auth;

import org.jkiss.dbeaver.model.auth.SMSession;

import java.util.Map;

public class SMAuthUtils {

    public static Map<String, Object> getCredentialsFromSession(SMSession session, String authProviderId) {
        return session instanceof SMUserSession userSession ? userSession.getSignInData(authProviderId) : null;
    }
}
