// Stand-in for Firebase Remote Config, which no registry here serves: the settings builder the app calls.
package com.google.firebase.remoteconfig;

// The stand-in fetches on every call, so the interval is not kept.
public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
