package scriptAPI.core;

/** Another name of ConfigApi. */
public class ImageStore extends ConfigApi {
}
