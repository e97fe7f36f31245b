package valneRen.data;

/** Another name of TextTable. */
public class Texts extends TextTable {
}
