/*
 * Gives a Segment an identity based on a lazily built primary key. Equality, hashing and ordering
 * use only the key, while equalsContent and hashCodeContent keep the field-by-field versions from
 * Segment. Subclasses supply the key through createKey. The key object must also be a Segment,
 * because the string methods and compareTo cast it to one.
 */
package com.quaronor.framework.mvc;

import com.quaronor.data.BusinessObject;
import com.quaronor.data.PrimaryKey;

public abstract class KeyedSegment
    extends Segment
    implements BusinessObject, Comparable
{
    private PrimaryKey key;

    public KeyedSegment()
    {
    }

    /**
     * Two segments with equal keys are equal even when their other fields differ.
     */
    public boolean equals(Object object)
    {
        if (object instanceof KeyedSegment)
        {
            return this.getKey().equals(((KeyedSegment)object).getKey());
        }
        else
        {
            return false;
        }


    }

    public boolean equalsContent(Object object)
    {
        return super.equals(object);
    }

    public int hashCode()
    {
        return getKey().hashCode();
    }

    public int hashCodeContent()
    {
        return super.hashCode();
    }

    public String toString()
    {
        // super.toString() would call this class's toLongString and give the key twice.
        return getKey().toString() + super.toLongString();
    }

    public String toLongString()
    {
        return ((Segment) getKey()).toLongString() + super.toLongString();
    }

    public String toShortString()
    {
        return ((Segment) getKey()).toShortString() + super.toShortString();
    }

    /**
     * Orders by string comparison of the keys' short strings, not by numeric value. Any object
     * that is not a KeyedSegment compares as 0.
     */
    public int compareTo(Object object)
    {
        KeyedSegment b;
        String compare1, compare2;

        if (object instanceof KeyedSegment)
        {   b = (KeyedSegment)object;
            compare1 = ((Segment)this.getKey()).toShortString();
            compare2 = ((Segment)b.getKey()).toShortString();
            return compare1.compareTo(compare2);
        }
        else
        {   return 0;
        }
    }

     /**
      * The key is built on the first call and then kept, so createKey runs once per instance
      * unless it returns null.
      */
     public PrimaryKey getKey()
    {
        if (key == null)
        {
            key = createKey();
        }

        return key;
    }

    abstract protected PrimaryKey createKey();
}
