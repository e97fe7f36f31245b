package scriptAPI.core;

/** Another name of ConfigApi. */
public class Images extends ConfigApi {
}
