package scriptAPI.core;

/** Another name of InputState. */
public class TextInput extends InputState {}
