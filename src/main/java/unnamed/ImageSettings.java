package unnamed;

/** Another name for AppSettings. */
public class ImageSettings extends AppSettings {
}
