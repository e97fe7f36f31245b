package scriptAPI.core;

/** Another name of ConfigApi. */
public class Sprites extends ConfigApi {
}
