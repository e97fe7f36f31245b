package scriptAPI.core;

/** Another name of InputState. */
public class Input extends InputState {}
