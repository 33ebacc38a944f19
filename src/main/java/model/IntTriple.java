/*
 * Mutable holder that exposes three ints as public fields, with no validation.
 */
package model;

/**
 * Value holder for three ints.
 */
public final class IntTriple
{
    public int first;
    public int second;
    public int third;
    
    public IntTriple(int first, int second, int third)
    {
        this.first=first;
        this.second=second;
        this.third=third;
    }
}
