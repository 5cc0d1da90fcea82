package app.study.learning.config.api;

/**
 * Addresses of the counts of new items shown as red dots.
 */
public class RedCountUrls {
    /** Whether the course's item key (such as its live lesson) has something new. */
    public static String redCountUrl(String courseId, String key) {
        // Neither value is encoded, so both must already be fit for a query; null gives "null".
        return String.format("https://mobilelearn.example/apis/active/redCount?courseId=%s&key=%s", courseId, key);
    }
}
