package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase instance ids (Google's messaging service is not on this machine): the
 * device's messaging token, as the AeroGear FCM registrar asks for it. One token per process
 * until deleteInstanceId().
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getToken(String senderId, String scope) {
        if (token == null) {
            token = senderId + ":" + UUID.randomUUID();
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }
}
