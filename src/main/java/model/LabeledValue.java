package model;

/**
 * Value holder for a label, a text and a count.
 */
public final class LabeledValue
{
    public String text;
    public String label;
    public int count;

    /**
     * Arguments come label first, then text, unlike the field order.
     */
    public LabeledValue(String label, String text, int count)
    {
        this.text=text;
        this.label=label;
        this.count=count;
    }
}
