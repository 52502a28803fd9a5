/*
 * Holds the preference key string for the clear-image-cache flag.
 */
package unnamed;

public class ConfigKey {
	public static final String CLEAR_IMAGE_CACHE = "clear_image_cache";
}
