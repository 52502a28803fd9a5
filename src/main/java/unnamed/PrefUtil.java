package unnamed;

/** Another name for Prefs. */
public class PrefUtil extends Prefs {
}
