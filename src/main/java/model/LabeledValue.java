package model;

/**
 * Value holder for a label, a text and a count.
 */
public final class LabeledValue
{
    public String avatar;
    public String label;
    public int value;

    /**
     * Arguments come label first, then avatar, unlike the field order.
     */
    public LabeledValue(String label, String avatar, int value)
    {
        this.avatar=avatar;
        this.label=label;
        this.value=value;
    }
}
