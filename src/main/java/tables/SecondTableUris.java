package tables;

/**
 * A table that no code reads or writes: only its key.
 */
public class SecondTableUris extends TableUris {

    public SecondTableUris() {
        // Takes codes 20 and 21, which no other table may use.
        super("tabla2", 20);
    }
}
