package scriptAPI.core;

/** Another name of DataReader. */
public class Packet extends DataReader {}
