package valneRen.data;

/** Another name of TextTable. */
public class Lang extends TextTable {
}
