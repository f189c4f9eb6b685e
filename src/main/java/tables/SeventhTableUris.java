package tables;

/**
 * A table that no code reads or writes: only its key.
 */
public class SeventhTableUris extends TableUris {

    public SeventhTableUris() {
        // Takes codes 70 and 71, which no other table may use.
        super("tabla7", 70);
    }
}
