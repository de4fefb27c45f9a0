package api;

/**
 * The more-apps server and what the app asks it for. The server's address is a setting: the
 * system property moreapps.url, this machine by default.
 */
public class ApiConstants {
    public static final String BASE_URL = System.getProperty("moreapps.url", "http://localhost:8080/");
    public static final String CATEGORY_ID = "1";
    public static final String API_KEY = System.getProperty("moreapps.key", "mirror-collage");
}
