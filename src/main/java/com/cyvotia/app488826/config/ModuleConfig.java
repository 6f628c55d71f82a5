/*
 * Plain holder for one module's settings. ConfigLoader.parseModules fills it from each entry's
 * fields object and stores it in AppConfig's modules map under its url; any field may be null when
 * the payload omits it.
 */
package com.cyvotia.app488826.config;

/**
 * Configuration settings for a single application module
 */
public final class ModuleConfig {

	private String name;
	/**
	 * Holds only the last segment of the payload's icon path, as cut by parseModules.
	 */
	private String icon;
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;

	public ModuleConfig()
	{

	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCssSnippet() {
		return cssSnippet;
	}

	public void setCssSnippet(String cssSnippet) {
		this.cssSnippet = cssSnippet;
	}

    public String getJsSnippet() {
        return jsSnippet;
    }

    public void setJsSnippet(String jsSnippet) {
        this.jsSnippet = jsSnippet;
    }
}
