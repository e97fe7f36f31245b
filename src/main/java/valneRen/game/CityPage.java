package valneRen.game;

/**
 * CountryPanel under the name the app-market panel opens its help city by.
 */
public class CityPage extends CountryPanel {
}
