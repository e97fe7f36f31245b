package scriptAPI.core;

/** Another name of DataReader. */
public class DataBuffer extends DataReader {}
