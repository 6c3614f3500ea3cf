// Stand-in for Google's Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is
// not served here. Only the members the app calls; it sends and records nothing.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
