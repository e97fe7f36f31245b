package valneRen.data;

/** Another name of TextTable. */
public class Strings extends TextTable {
}
