/*
 * Stand-in for Firebase's instance id (Google's push service is a host that can't be had here).
 * getToken() returns one random token, made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId self;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (self == null) {
            self = new FirebaseInstanceId();
        }
        return self;
    }

    public String getToken() {
        return token;
    }
}
