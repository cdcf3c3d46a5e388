/*
 * Constants for the remote service: a base URL, the form-encoded content type, and endpoint paths.
 * Nothing here builds a request; the paths are relative, with no leading slash, so they are joined
 * after URL_SERVICE, whose default ends in a slash. The base URL is read once, when the class is
 * first initialized, so the system property must be set before any constant here is first touched.
 */
package ixlanix.celimacliente.Backend.Network;

public class Config {

    //Config
    /**
     * The system property "service.url" points the app at another server, such as the stub server
     * on this machine.
     */
    public static final String URL_SERVICE = System.getProperty("service.url", "https://service-host.example/api/");
    /**
     * Names the charset explicitly so that non-ASCII text in URL-encoded form fields is read as
     * UTF-8.
     */
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

    //Controller
    public static final String METHOD_REGISTER_USER = "index.php?url=index/register";
    /**
     * Some paths route through index.php with the route in the url query parameter, while others
     * are bare route paths; both forms are appended to URL_SERVICE as they are.
     */
    public static final String METHOD_REGISTER_V2_USER = "index.php?url=index/registerv2";
    public static final String METHOD_FORGET_PASSWORD = "user/forgetPassword";
    public static final String METHOD_GET_PROFILE_USER = "index.php?url=user/getByMasterIdv2";
    public static final String METHOD_UPDATE_PROFILE_USER = "user/updatev2";
    /**
     * These three end in a slash, so any text appended to them becomes a further path segment.
     */
    public static final String METHOD_GET_LOCATION = "location/location/";
    public static final String METHOD_LIST_DISTRICTS = "location/district/";
    public static final String METHOD_LIST_PROVINCES = "location/provinces/";
    /**
     * The three department paths share a prefix and differ only in their trailing segment, so each
     * one addresses a separate listing.
     */
    public static final String METHOD_LIST_DEPARTMENTS_CAPACITATE = "location/deparments/c";
    public static final String METHOD_LIST_DEPARTMENTS_MASTERS = "location/deparments/m";
    public static final String METHOD_LIST_DEPARTMENTS_PROFILE = "location/deparments";
    public static final String METHOD_LIST_TECHNICAL_SHEETS = "manual/searchForFichaTecnicaPorCategoria";
    public static final String METHOD_LIST_VIDEOS = "video/searchVideos";
    public static final String METHOD_LIST_CATALOG_NEWS = "manual/searchCatalagosYNovedades";
    public static final String METHOD_LIST_SPECIALITIES = "index.php?url=index/specialities";
    public static final String METHOD_LOGIN_USER = "index.php?url=index/login";

    public static final String METHOD_GET_CATALOG_PRODUCT = "manual/getCatalogoProducto";
    public static final String METHOD_GET_CATEGORIES_TECHNICAL = "manual/getCategoriesFichaTecnica";
    public static final String METHOD_GET_CATEGORIES_TUTORIALS = "video/getCategories";
    public static final String METHOD_GET_PROMOTION = "code/promotion";
    public static final String METHOD_GET_CATEGORIES = "training/getCategories";
    public static final String METHOD_GET_TRAININGS_FOR_SEARCH = "training/searchTrainings";
    public static final String METHOD_GET_MASTERS_FOR_SEARCH = "master/searchMasters";
    public static final String METHOD_UPDATE_PASSWORD = "user/updatePassword";
    public static final String METHOD_GET_POINTS_BY_MASTER = "user/getPointsByMasterId";
}
