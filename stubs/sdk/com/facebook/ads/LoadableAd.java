/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

/** What the interstitial and the native banner share: a load config with a listener, and loading. */
public abstract class LoadableAd implements Ad {
    public final String placementId;
    protected boolean loaded;
    protected boolean destroyed;

    protected LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public final class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static final class LoadConfig {
        final AdListener listener;

        LoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** There is no ad network here: every load fills at once. */
    public void loadAd(LoadConfig config) {
        loaded = true;
        destroyed = false;
        if (config.listener != null) config.listener.onAdLoaded(this);
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        loaded = false;
        destroyed = true;
    }
}
