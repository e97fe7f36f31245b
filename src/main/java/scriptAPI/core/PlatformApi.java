package scriptAPI.core;

/** Another name of ScreenInfo. */
public class PlatformApi extends ScreenInfo {
}
