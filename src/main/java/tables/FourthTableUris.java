package tables;

/**
 * A table that no code reads or writes: only its key.
 */
public class FourthTableUris extends TableUris {

    public FourthTableUris() {
        // Takes codes 40 and 41, which no other table may use.
        super("tabla4", 40);
    }
}
