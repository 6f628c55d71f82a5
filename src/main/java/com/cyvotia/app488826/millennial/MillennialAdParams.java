package com.cyvotia.app488826.millennial;

import java.util.Hashtable;

/**
 * MMAdView parameters.
 */
public final class MillennialAdParams {
    private String apId;
    private String adType;
    /**
     * This class has no setter, so every MMAdView built from these params receives -1.
     */
    private int refreshInterval = -1;
    /**
     * Passed unchanged to MMAdView. The provider fills it with string values under "width" and
     * "height".
     */
    private Hashtable metadata;
    private boolean paramsSet = false;

    /** The apId of the ad tag. */
    public final String getApId() {
        return apId;
    }

    /** Set the apId. */
    public final void setApId(String apId) {
        this.apId = apId;
    }

    /** The ad type. */
    public final String getAdType() {
        return adType;
    }

    /** Set the ad type. */
    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final int getRefreshInterval() {
        return refreshInterval;
    }

    /** See MMAdViewSDK.setParams documentation. */
    public final Hashtable getMetadata() {
        return metadata;
    }

    /** 
     * See MMAdViewSDK.setParams documentation.
     * @param metadata
     */
    public final void setMetadata(Hashtable metadata) {
        this.metadata = metadata;
    }

    /** Mark the params as set. */
    public final void markParamsSet() {
        this.paramsSet = true;
    }
}
