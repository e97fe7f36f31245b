package valneRen.game;

/** Another name of the country panel: TopListScreen calls CountryPanel under this name. */
public class CountryScreen extends CountryPanel {}
