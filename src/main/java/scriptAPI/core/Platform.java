package scriptAPI.core;

/** Another name of ScreenInfo. */
public class Platform extends ScreenInfo {
}
