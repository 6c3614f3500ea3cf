/*
 * Lists the server api's endpoints, each with its name, its call mode and four flags, and builds
 * the ApiCall objects used to read them. from() maps a name from the server back to its constant.
 * directCall() builds the request for a whole endpoint: GET parameters are encoded into the url's
 * query, while POST parameters are handed to the call as a map. diffCall() builds a GET request
 * for the rows changed since a date, and only diff-compatible endpoints give one. All urls start
 * with "api/" followed by the endpoint's name.
 */
package com.talrerel.quadenix.core.model.enums.api;

import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Endpoints of the server api. A call's url is relative ("api/&lt;apiName&gt;?..."): it is resolved
 * against the server address of the app's settings by the http client.
 */
public enum APIEndpoint {
    /**
     * The arguments come in constructor order: name, mode, cachedJsonCompatible, diffCompatible,
     * isRequired, isSingleObject. These six endpoints each answer a single object, are never
     * cached or diffed, and are not required in the JSONS list.
     */
    JSONS("jsons", ApiCallMode.GET, false, false, false, true),
    VERSION("version", ApiCallMode.GET, false, false, false, true),
    TIME("time", ApiCallMode.GET, false, false, false, true),
    SECURITY("security", ApiCallMode.POST, false, false, false, true),
    USER_INFOS("user_infos", ApiCallMode.GET, false, false, false, true),
    ECOLIX_QUOTE("ecolix_quote", ApiCallMode.POST, false, false, false, true),
    /**
     * Listed rows that can be cached and diffed, and that the JSONS list must name.
     */
    COMPANIES("companies", ApiCallMode.GET, true, true, true, false),
    CATALOGS("catalogs", ApiCallMode.GET, true, true, true, false),
    /**
     * From here on, endpoints are cached and diffed but not required, except LANGS, CATEGORIES,
     * FURNITURES and DOCUMENTS.
     */
    CATALOG_CONFIGURATIONS("catalog_configurations", ApiCallMode.GET, true, true, false, false),
    CATALOG_LANG_LINKS("catalog_lang_links", ApiCallMode.GET, true, true, false, false),
    LANGS("langs", ApiCallMode.GET, true, true, true, false),
    CATEGORIES("categories", ApiCallMode.GET, true, true, true, false),
    CATEGORY_CAPTURES_LINKS("category_captures_links", ApiCallMode.GET, true, true, false, false),
    COLLECTIONS("collections", ApiCallMode.GET, true, true, false, false),
    FURNITURES("furnitures", ApiCallMode.GET, true, true, true, false),
    FURNITURE_VARIANTS("furniture_variants", ApiCallMode.GET, true, true, false, false),
    FURNITURE_VARIANT_LINKS("furniture_variant_links", ApiCallMode.GET, true, true, false, false),
    FURNITURE_VIDEO_LINKS("furniture_video_links", ApiCallMode.GET, true, true, false, false),
    VIDEOS("videos", ApiCallMode.GET, true, true, false, false),
    VIDEO_VERSIONS("video_versions", ApiCallMode.GET, true, true, false, false),
    /**
     * The constant name differs from apiName ("photo_versions"); from() matches on apiName only.
     */
    PHOTO_VERSION("photo_versions", ApiCallMode.GET, true, true, false, false),
    DOCUMENTS("documents", ApiCallMode.GET, true, true, true, false),
    HOMEPAGES("homepages", ApiCallMode.GET, true, true, false, false),
    TRENDS("trends", ApiCallMode.GET, true, true, false, false),
    POIS("pois", ApiCallMode.GET, true, true, false, false),
    PPOIS("ppois", ApiCallMode.GET, true, true, false, false),
    SERVER_CAPTURES("server_captures", ApiCallMode.GET, true, true, false, false),
    PREDEFINED_PROJECT("predefined_projects", ApiCallMode.GET, true, true, false, false),
    PRODUCT_SHEET_FIELDS("product_sheet_fields", ApiCallMode.GET, true, true, false, false),
    DYNAMIC_FIELD_LINKS("dynamic_field_links", ApiCallMode.GET, true, true, false, false),
    PRICE_CONFIGURATION("price_configurations", ApiCallMode.GET, true, true, false, false),
    PRICE_CONFIGURATION_LINK("price_configuration_links", ApiCallMode.GET, true, true, false, false),
    OPTIONS("options", ApiCallMode.GET, true, true, false, false),
    OPTION_ITEM("option_items", ApiCallMode.GET, true, true, false, false),
    SHADES("shades", ApiCallMode.GET, true, true, false, false),
    SHADE_CATEGORIES("shade_categories", ApiCallMode.GET, true, true, false, false),
    SHADE_CATEGORY_LINKS("shade_category_links", ApiCallMode.GET, true, true, false, false),
    ACCESSORIES("accessories", ApiCallMode.GET, true, true, false, false),
    ACCESSORY_CATEGORIES("accessory_categories", ApiCallMode.GET, true, true, false, false),
    ACCESSORY_CATEGORY_LINKS("accessory_category_links", ApiCallMode.GET, true, true, false, false),
    ASSEMBLY_CONFIGURATIONS("assembly_configurations", ApiCallMode.GET, true, true, false, false),
    ASSEMBLY_LINKS("assembly_links", ApiCallMode.GET, true, true, false, false),
    ASSEMBLY_LOCATIONS("assembly_locations", ApiCallMode.GET, true, true, false, false),
    ASSEMBLY_LOCATION_LINKS("assembly_location_links", ApiCallMode.GET, true, true, false, false),
    ASSEMBLY_THEMES("assembly_themes", ApiCallMode.GET, true, true, false, false),
    ASSEMBLY_THEME_LINKS("assembly_theme_links", ApiCallMode.GET, true, true, false, false),
    STRUCTURES("structures", ApiCallMode.GET, true, true, false, false),
    THEMES("themes", ApiCallMode.GET, true, true, false, false),
    THEME_LINKS("theme_links", ApiCallMode.GET, true, true, false, false),
    TAGS("tags", ApiCallMode.GET, true, true, false, false),
    TAG_LINKS("tag_links", ApiCallMode.GET, true, true, false, false),
    ZONES("zones", ApiCallMode.GET, true, true, false, false),
    ZONE_LINKS("zone_links", ApiCallMode.GET, true, true, false, false),
    ZONE_OVERRIDES("zone_overrides", ApiCallMode.GET, true, true, false, false),
    LOCATION_OVERRIDES("location_overrides", ApiCallMode.GET, true, true, false, false),
    DRESSING_CONFIGURATION("dressing_configurations", ApiCallMode.GET, true, true, false, false),
    DRESSING_SHADE_LINKS("dressing_shade_links", ApiCallMode.GET, true, true, false, false);

    /** Name of the endpoint in the server's paths and in its JSONS list. */
    public final String apiName;
    /** Mode of the endpoint's direct call. */
    public final ApiCallMode directCallMode;
    /** True when the server's JSONS list must name this endpoint. */
    public final boolean isRequired;
    /** True when the answer is one object, not an array of rows. */
    public final boolean isSingleObject;
    private final boolean cachedJsonCompatible;
    private final boolean diffCompatible;

    /**
     * The parameter order differs from the order the fields are declared in, so new constants must
     * follow this signature and not the field list.
     */
    APIEndpoint(String apiName, ApiCallMode directCallMode, boolean cachedJsonCompatible, boolean diffCompatible,
                boolean isRequired, boolean isSingleObject) {
        this.apiName = apiName;
        this.directCallMode = directCallMode;
        this.cachedJsonCompatible = cachedJsonCompatible;
        this.diffCompatible = diffCompatible;
        this.isRequired = isRequired;
        this.isSingleObject = isSingleObject;
    }

    /**
     * @return The endpoint named apiName, or null when none is.
     */
    public static APIEndpoint from(String apiName) {
        // This is a linear scan over every constant. A null name matches nothing, because
        // String.equals(null) is false.
        for (APIEndpoint endpoint : values()) {
            if (endpoint.apiName.equals(apiName)) {
                return endpoint;
            }
        }
        // Callers must handle null, for example for a name in the server's JSONS list that no
        // constant has.
        return null;
    }

    /**
     * @return True when this endpoint can be read from a file listed by JSONS.
     */
    public boolean isCachedJsonCompatible() {
        return cachedJsonCompatible;
    }

    /**
     * @return True when the server answers the rows changed since a date.
     */
    public boolean isDiffCompatible() {
        return diffCompatible;
    }

    /**
     * The call that asks the server for the whole endpoint; GET parameters go in the url's query.
     */
    public ApiCall directCall(Map<String, Object> params) {
        // The url stays relative; it becomes absolute only when the http client resolves it.
        String url = "api/" + apiName;
        if (directCallMode == ApiCallMode.GET) {
            // For example, {application=a b, since=10} on CATALOGS gives
            // "api/catalogs?application=a+b&since=10". params must not be null here, because
            // query() iterates its entries.
            url += query(params);
            // The parameters already sit in the url, so none are passed on in the map.
            return new ApiCall(ApiType.TALREREL, directCallMode, url, null, null, null, null);
        }
        // This covers SECURITY and ECOLIX_QUOTE: the url gets no query and the map goes to the
        // call unchanged.
        return new ApiCall(ApiType.TALREREL, directCallMode, url, null, null, null, params);
    }

    /**
     * The call that asks the server for the rows changed since date (in seconds), or null when the
     * endpoint has no diff.
     */
    public ApiCall diffCall(String applicationId, long date) {
        // The single-object endpoints at the top all land here.
        if (!diffCompatible) {
            return null;
        }
        // LinkedHashMap keeps "application" ahead of "since" in iteration order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("application", applicationId);
        params.put("since", date);
        // The parameters travel in the map, not in the url, even though the mode is GET.
        return new ApiCall(ApiType.TALREREL, ApiCallMode.GET, "api/" + apiName, null, null, null, params);
    }

    /**
     * An empty map gives "", so the url keeps just "api/<name>".
     */
    private static String query(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // The first pair opens the query with '?' and each later pair adds '&'.
            query.append(query.length() == 0 ? '?' : '&');
            try {
                // Keys and values are form-encoded, with spaces turned into '+'. A null value
                // becomes the text "null" through String.valueOf.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The Java platform must support UTF-8, so the checked exception is rethrown
                // unchecked and is not expected in practice.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
