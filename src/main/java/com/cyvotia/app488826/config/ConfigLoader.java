/*
 * Builds an AppConfig from a JSON payload whose source each subclass supplies. load asks
 * openStream for a stream and parses it. It then copies the device id, application fields, auth
 * key, theme, optional ad, login, SSL and push fields, build id and modules into a new AppConfig,
 * and passes the stream and parsed payload to closeStream even when a step throws. The keys
 * application, configuration, build and modules are required: if one is missing, getJSONObject or
 * getJSONArray throws JSONException out of load.
 */
package com.cyvotia.app488826.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.utils.JsonUtils;
import com.cyvotia.app488826.utils.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstraction for loading new config payload into app config object
 */
abstract public class ConfigLoader {

    /**
     * Empty hook that a subclass overrides to set up state its openStream needs; load itself never
     * calls it.
     */
    public void onPrepare(Context context)
    {
    }

    public abstract InputStream openStream(Context context) throws IOException;
    /**
     * Called from load's finally block. stream is null when openStream threw and payload is null
     * when parsing failed, so implementations must accept both.
     */
    public abstract void closeStream(Context context, InputStream stream, JSONObject payload) throws IOException;


    /** converts a JSONObject to an App Config object. */
    public final AppConfig load(Context context) throws IOException, JSONException
    {

        // Filled step by step; if a required step throws, this partial object is dropped and load
        // throws instead.
        AppConfig appConfig = new AppConfig();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        // getDeviceId throws on new API levels and is often null; the ANDROID_ID setting then stands
        // in, as in AdUponProvider.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        if (deviceId == null) {
            deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        appConfig.setDeviceId(deviceId);

        JSONObject payload = null;
        InputStream is = null;

        try {

            is = openStream(context);

            // payload is assigned as soon as parsing succeeds, so closeStream receives it even if
            // a later field read throws.
            JSONObject raw     = payload = JsonUtils.parseStream(is);
            JSONObject app     = raw.getJSONObject("application");

            appConfig.setHost(JsonUtils.getStringOrEmpty(raw, "cyvotia_host").trim());
            // pk must be an integer string after trimming, so " 42 " gives 42; an empty or
            // non-numeric value throws NumberFormatException, which ends load.
            appConfig.setAppId(Integer.parseInt(JsonUtils.getStringOrEmpty(app, "pk").trim()));
            appConfig.setDisplayName(JsonUtils.getStringOrEmpty(app, "display_name").trim());

            appConfig.setVersion(JsonUtils.getStringOrEmpty(app, "version_no").trim());
            appConfig.setUser(JsonUtils.getStringOrEmpty(app,"user").trim());

            //set Socialize
            final boolean socializeEnabled = (app.has("socialize_enabled") && !app.isNull("socialize_enabled")) ? app.getBoolean("socialize_enabled") : false;
            // A missing or JSON-null socialize_enabled yields false, not the true that AppConfig
            // starts with.
            appConfig.setSocializeEnabled(socializeEnabled);
            // getOptString gives null for a missing or JSON-null key, so absent Socialize
            // credentials leave these fields null.
            appConfig.setSocializeConsumerKey(getOptString(app,"socialize_consumer_key"));
            appConfig.setSocializeConsumerSecret(getOptString(app,"socialize_consumer_secret"));

            //set auth
            if ((raw.has("third_party_auths") && !raw.isNull("third_party_auths")) && (raw.getJSONArray("third_party_auths").length() > 0)) {
                // Reached only for a present, non-null, non-empty third_party_auths array. Each
                // entry whose fields.company parses to 1 sets the auth key, and with several such
                // entries the last one wins. Other company values are skipped, and a non-integer
                // company throws NumberFormatException out of load.
                JSONArray auths = raw.getJSONArray("third_party_auths");

                for (int i = 0; i < auths.length(); i++) {
                    JSONObject a = auths.getJSONObject(i);
                    if ((a.has("fields") && !a.isNull("fields"))) {
                        JSONObject f = a.getJSONObject("fields");

                        if (f.has("company") && !f.isNull("company")) {
                            String asRaw = JsonUtils.getStringOrEmpty(f,"company").trim();
                            if (asRaw.length() > 0) {
                                switch (Integer.parseInt(asRaw)) {
                                    case 1:
                                        appConfig.setAuthKey(getOptString(f,"key"));
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            JSONObject cfg = raw.getJSONObject("configuration");
            ThemeConfig theme = parseTheme(cfg);
            appConfig.setTheme(theme);

            // Splash URL if available
            try {
                // Each optional field is read in its own try, so a JSONException on one leaves
                // that field at its default and the next read still runs.
                appConfig.setSplashUrl(JsonUtils.getStringOrEmpty(app,"splash_url"));
            } catch (JSONException jex) {
                //no action here
            }

            // ad_tag if available
            try {
                appConfig.setAdTag(JsonUtils.getStringOrEmpty(cfg,"ad_tag"));
            } catch (JSONException jex) {
                //no action here
            }

            // ad_type if available
            try {
                appConfig.setAdType(JsonUtils.getStringOrEmpty(cfg,"ad_type"));
            } catch (JSONException jex) {
                //no action here
            }

            //adupon properties
            try {
                appConfig.setAduponDisplayType(JsonUtils.getStringOrEmpty(app,"adupon_display_type"));
            } catch (JSONException jex) {
                //no action here
            }

            // Login required
            try {
                // getBoolean accepts a JSON boolean or the text true/false in any case; a missing
                // key or any other value throws and leaves login false.
                appConfig.setLogin(cfg.getBoolean("login"));
            } catch (JSONException jex) {
                // if this is not in the config, it stays FALSE
            }


            // Login URL if login is required
            try {
                appConfig.setLoginUrl(JsonUtils.getStringOrEmpty(cfg,"login_url"));
            } catch (JSONException jex) {
                //no action here
            }

            // Should we accept Untrusted SSL Certificates
            try {
                // Same rule as login: a missing or unparseable flag keeps the false default.
                appConfig.setAllowUntrustedSsl(app.getBoolean("allow_untrusted_ssl_certificates"));
            } catch (JSONException jex) {
                //no action here
            }

            //push notifications by urban airship keys
            try {
                appConfig.setUrbanAirshipAppKey(JsonUtils.getStringOrEmpty(app,"urbanairship_app_key"));
            }catch(JSONException ex){
                //no action
            }
            try {
                appConfig.setUrbanAirshipAppSecret(JsonUtils.getStringOrEmpty(app,"urbanairship_app_secret"));
            }catch(JSONException ex){
                //no action
            }
            // build.pk is required; a missing build object or pk throws JSONException out of load.
            appConfig.setBuildId(raw.getJSONObject("build").getString("pk").trim());
            Map modules = parseModules(raw);
            appConfig.setModules(modules);
            if (modules.size() > 0) {
                // The first entry of the LinkedHashMap becomes the default. Modules that failed to
                // parse are absent, so this is the first valid one in payload order.
                appConfig.setDefaultModule((ModuleConfig) modules.values().iterator().next());
            }

        }
        finally {
            // Runs whether or not parsing succeeded, so a subclass can close the stream and act on
            // a non-null payload.
            closeStream(context, is, payload);
        }

        return appConfig;
    }

    /**
     * Unlike JsonUtils.getStringOrEmpty, a missing or JSON-null key gives null here.
     */
    private static String getOptString(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            return json.getString(key);
        }

        return null;
    }

    /**
     * Reads five RGB triples from the configuration object; each channel is a decimal string that
     * is trimmed and parsed. An empty or non-numeric channel throws NumberFormatException, which
     * is not caught and so ends load. The row title color is also stored as CSS text, so 10, 20,
     * 30 gives "rgb(10,20,30)".
     */
    private static ThemeConfig parseTheme(JSONObject cfg) throws JSONException {

        ThemeConfig theme = new ThemeConfig();

        theme.setHeaderBackground(
                Color.rgb(
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"header_bg_red").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"header_bg_green").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"header_bg_blue").trim())));

        theme.setHeaderTitleBackground(
                Color.rgb(
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"header_title_bg_red").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"header_title_bg_green").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"header_title_bg_blue").trim())));

        theme.setSectionHeaderBackground(
                Color.rgb(
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"section_header_bg_red").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"section_header_bg_green").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"section_header_bg_blue").trim())));

        theme.setRowDescColor(
                Color.rgb(
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"row_desc_red").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"row_desc_green").trim()),
                        Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"row_desc_blue").trim())));

        // Kept in locals because they feed both the packed int color and the CSS string below.
        final int row_title_red = Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"row_title_red").trim());
        final int row_title_green = Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"row_title_green").trim());
        final int row_title_blue = Integer.parseInt(JsonUtils.getStringOrEmpty(cfg,"row_title_blue").trim());

        theme.setRowTitleColor(Color.rgb(row_title_red, row_title_green, row_title_blue));

        theme.setCssColor("rgb(" + row_title_red + "," + row_title_green + "," + row_title_blue + ")");

        // Header image related configurations
        boolean hasHeaderImage = false;
        String tmpHeaderImage = null;

        // Header image if available
        try {
            tmpHeaderImage = JsonUtils.getStringOrEmpty(cfg,"header_image");
        } catch (JSONException jex) {
            //no action here
        }

        // Only a header_image that passes this check sets the flag and the image; otherwise
        // headerImage stays null and hasHeaderImage false.
        if (!Strings.isBlankOrNullText(tmpHeaderImage)) {
            hasHeaderImage = true;
            theme.setHeaderImage(tmpHeaderImage);
        }

        theme.setHasHeaderImage(hasHeaderImage);

        return theme;
    }

	/*
	 * Return modules created from the module's JSONObject.
	 */
    private static Map parseModules(JSONObject json) throws JSONException {
    	//Get JSONArray of all modules
        JSONArray modArray = json.getJSONArray("modules");
        // modules is required, and each entry is then parsed in its own try.
        int count = modArray.length();
        //Create the Map object to return
        Map modules = new LinkedHashMap();
        for (int i = 0; i < count; i++)
        {
            // Any exception in one module, such as a missing fields object, is reported and that
            // module is skipped, so one bad entry neither stops the rest nor fails load.
            try {
                JSONObject module = modArray.getJSONObject(i);
                JSONObject fields = module.getJSONObject("fields");
                String name = getStringOrNull(fields, "name");
                String url = getStringOrNull(fields, "url");
                String type = getStringOrNull(fields, "type");
                String css_snippet = getStringOrNull(fields, "css_snippet");
                String js_snippet = getStringOrNull(fields, "js_snippet");
                //Icon is a path; only its last segment is kept
                String pathStr = getStringOrNull(fields, "icon");
                // Keeps the last segment, so "a/b/c.png" gives "c.png". No icon, or an icon of only
                // slashes, gives an empty array and leaves iconString null.
                String [] path = pathStr == null ? new String[0] : pathStr.split("/");
                String iconString = null;
                if (path.length > 0)
                {
                	iconString = path[path.length-1];
                	iconString = iconString.substring(0,iconString.length());
                }

                ModuleConfig mod = new ModuleConfig();
                mod.setIcon(iconString);
                mod.setUrl(url);
                mod.setName(name);
                mod.setType(type);
                mod.setCssSnippet(css_snippet);
                mod.setJsSnippet(js_snippet);
                // Keyed by url. A later module with the same url replaces the earlier value but
                // keeps the earlier position, and a module without a url goes under a null key.
                modules.put(url, mod);

            }
            catch (Exception e) {
            	ErrorReporter.report(e);
            }
        }
        return modules;
    }

    /**
     * Returns null for a null object or a missing key, because get throws JSONException then. A
     * JSON null comes back as JSONObject.NULL, whose toString is the text "null", not a null
     * reference.
     */
    private static String getStringOrNull(JSONObject json, String keyname)
    {
        if (json != null) {
            try {
                Object jsonObject = json.get(keyname);

                if (jsonObject != null)
                    return jsonObject.toString();
            } catch (JSONException jex) {
                // swallow exception / return null
            }
        }

        return null;
    }
}
