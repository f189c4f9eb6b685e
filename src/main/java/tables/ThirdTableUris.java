package tables;

/**
 * A table that no code reads or writes: only its key.
 */
public class ThirdTableUris extends TableUris {

    public ThirdTableUris() {
        // Takes codes 30 and 31, which no other table may use.
        super("tabla3", 30);
    }
}
