package model;

/**
 * Value holder for three ints.
 */
public final class IntTriple
{
    /**
     * Fields are public and mutable. Instances compare by identity, since equals is not
     * overridden.
     */
    public int first;
    public int second;
    public int third;
    
    public IntTriple(int f, int s, int t)
    {
        this.first=f;
        this.second=s;
        this.third=t;
    }
}
