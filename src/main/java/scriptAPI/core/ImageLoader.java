package scriptAPI.core;

/** Another name of ConfigApi. */
public class ImageLoader extends ConfigApi {
}
