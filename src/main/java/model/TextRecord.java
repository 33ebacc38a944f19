package model;

/**
 * Value holder for three Strings and one int.
 */
public final class TextRecord
{
    public String primary;
    public String secondary;
    private String tertiary;
    public int number;


    /**
     * Constructor for convenience
     */
    public TextRecord(String f, String s, String t, int n)
    {
        // There is no no-argument constructor, so JsonBinder.fromJson cannot create this type.
        primary=f;
        secondary=s;
        tertiary=t;
        number=n;
    }
}
