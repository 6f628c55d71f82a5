/*
 * Holds the parsed application configuration as a plain mutable bean. ConfigLoader in the same
 * package creates one, fills it through the setters while reading the JSON payload, and returns it
 * to callers, who read it through the getters. The class is final and most setters are protected,
 * so outside this package only the Socialize, auth key, version and user fields can be changed. No
 * value is checked, so whatever the loader passes, including null, is stored as is.
 */
package com.cyvotia.app488826.config;

import java.util.Map;

/**
 * Configuration settings for an application
 */
public final class AppConfig {

	/**
	 * Colors and header-image settings, null until setTheme is called.
	 */
	private ThemeConfig theme;
	/**
	 * The first module in the modules map as ConfigLoader fills it; stays null when the payload
	 * lists no modules.
	 */
	private ModuleConfig defaultModule;
	private int appId;
	private String buildId;
	private String deviceId;
	private String host;
	private String user;
	private String displayName;
	/**
	 * Raw map of ModuleConfig values; as ConfigLoader builds it, it is keyed by each module's url
	 * and keeps payload order.
	 */
	private Map modules;
	private String splashUrl;

	private String socializeConsumerKey;
	private String socializeConsumerSecret;
	private boolean socializeEnabled;
	private String version;
	private String authKey;

	private String loginUrl;
	private boolean login;

	private String adTag;

	private String adType;

	private boolean allowUntrustedSsl;

	private String aduponDisplayType;

	private String urbanAirshipAppKey;
	private String urbanAirshipAppSecret;

	/**
	 * Only buildId and socializeEnabled get starting values; other references start null, appId 0
	 * and the other flags false. ConfigLoader overwrites socializeEnabled with false when the
	 * payload lacks the flag, so the true default holds only for instances filled some other way.
	 */
	public AppConfig()
	{
	    this.buildId = "";
	    this.socializeEnabled = true;
	}

	/**
	 * Returns user theme configuration elements (colors,etc)
	 */
	public ThemeConfig getTheme()
	{
		return theme;
	}
	protected void setTheme(ThemeConfig theme)
	{
		this.theme = theme;
	}

    public ModuleConfig getDefaultModule() {
        return defaultModule;
    }

    protected void setDefaultModule(ModuleConfig defaultModule) {
        this.defaultModule = defaultModule;
    }

    public String getDisplayName() {
		return displayName;
	}
	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getAppId() {
		return appId;
	}
	protected void setAppId(int appId) {
		this.appId = appId;
	}

    public String getBuildId() {
        return buildId;
    }
    protected void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getDeviceId() {
        return deviceId;
    }
    protected void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHost() {
        return host;
    }
    protected void setHost(String host) {
        this.host = host;
    }

    public String getAdType() {
        return adType;
    }
    protected void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdTag() {
        return adTag;
    }
    protected void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    /**
     * Autoboxes the primitive field, so the result is never null; it is false unless
     * setLogin(true) was called.
     */
    public Boolean isLogin() {
        return login;
    }
    protected void setLogin(boolean login) {
        this.login = login;
    }

    public String getLoginUrl() {
        return loginUrl;
    }
    protected void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * Boxed from a primitive like isLogin, so never null and false by default.
     */
    public Boolean isAllowUntrustedSsl() {
        return allowUntrustedSsl;
    }
    protected void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
        this.allowUntrustedSsl = allowUntrustedSsl;
    }

    public Map getModules() {
        return modules;
    }
    protected void setModules(Map modules) {
        this.modules = modules;
    }

	public String getSplashUrl() {
		return splashUrl;
	}
	protected void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}




	public String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}

	public void setSocializeConsumerKey(String socializeConsumerKey) {
		this.socializeConsumerKey = socializeConsumerKey;
	}

	public String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}

	public void setSocializeConsumerSecret(String socializeConsumerSecret) {
		this.socializeConsumerSecret = socializeConsumerSecret;
	}


    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public boolean isSocializeEnabled() {
		return socializeEnabled;
	}

	public void setSocializeEnabled(boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAduponDisplayType() {
        return aduponDisplayType;
    }

    protected void setAduponDisplayType(String aduponDisplayType) {
        this.aduponDisplayType = aduponDisplayType;
    }

    public String getUrbanAirshipAppKey() {
        return urbanAirshipAppKey;
    }

    protected void setUrbanAirshipAppKey(String urbanAirshipAppKey) {
        this.urbanAirshipAppKey = urbanAirshipAppKey;
    }

    public String getUrbanAirshipAppSecret() {
        return urbanAirshipAppSecret;
    }

    protected void setUrbanAirshipAppSecret(String urbanAirshipAppSecret) {
        this.urbanAirshipAppSecret = urbanAirshipAppSecret;
    }
}
