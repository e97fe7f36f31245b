package scriptAPI.core;

/** Another name of Graphics. */
public class TextFont extends Graphics {
}
