/*
 * Holds a provider id with copies of the builder's scopes and custom parameters, taken at build
 * time; nothing here validates the id.
 */
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Authentication's generic OAuth provider (firebase-auth, not served): the
 * provider id, the scopes asked for and the custom parameters of its sign-in.
 */
public class OAuthProvider {

    public final String providerId;
    public final List<String> scopes;
    public final Map<String, String> customParameters;

    OAuthProvider(Builder builder) {
        this.providerId = builder.providerId;
        this.scopes = new ArrayList<>(builder.scopes);
        this.customParameters = new LinkedHashMap<>(builder.customParameters);
    }

    public String getProviderId() {
        return providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        public final String providerId;
        public final List<String> scopes = new ArrayList<>();
        public final Map<String, String> customParameters = new LinkedHashMap<>();

        public Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes.clear();
            this.scopes.addAll(scopes);
            return this;
        }

        public Builder addCustomParameter(String key, String value) {
            customParameters.put(key, value);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(this);
        }
    }
}
