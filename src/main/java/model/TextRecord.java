package model;

/**
 * Value holder for three Strings and one int.
 */
public final class TextRecord
{
    public String name;
    public String avatar;
    private String numberChoose;
    public int money;


    /**
     * Constructor for convenience
     */
    public TextRecord(String name, String avatar, String numberChoose, int money)
    {
        // There is no no-argument constructor, so JsonBinder.fromJson cannot create this type.
        this.name=name;
        this.avatar=avatar;
        this.numberChoose=numberChoose;
        this.money=money;
    }
}
