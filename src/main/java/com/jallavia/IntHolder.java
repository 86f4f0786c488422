/*
 * A mutable int box, zero unless given a start value, that lets a method hand back a second result
 * through its argument.
 */
package com.jallavia;

public final class IntHolder
{
    private int value = 0;

    public IntHolder()
    {
        this( 0 );
    }

    public IntHolder( int initial_int )
    {
        this.value = initial_int;
    }

    public final void setValue( int v )
    {
        value = v;
    }

    public final int getValue()
    {
        return value;
    }

}
