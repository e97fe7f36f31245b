package scriptAPI.core;

/** Another name of ConfigApi. */
public class Config extends ConfigApi {
}
