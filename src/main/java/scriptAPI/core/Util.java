package scriptAPI.core;

/** Another name of ScreenInfo. */
public class Util extends ScreenInfo {
}
