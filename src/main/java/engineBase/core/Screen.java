package engineBase.core;

import engineBase.screen.ScreenInfo;

/**
 * The logical view size, read through ScreenInfo's fields.
 */
public class Screen extends ScreenInfo {
}
