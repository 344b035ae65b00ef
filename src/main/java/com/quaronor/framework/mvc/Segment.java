/*
 * Builds string forms of a data object by reflecting over its public, non-static fields, and
 * derives equality and hashing from those strings. Fields of type FieldBase, Segment or IBlobData
 * are written as name[value] or name[null]. Nested segments recurse through their own toString.
 * The long form adds the class name and field names, while the short form drops the class name and
 * the names of FieldBase fields.
 */
package com.quaronor.framework.mvc;

import com.quaronor.core.mvc.FieldBase;
import com.quaronor.data.DataObject;
import com.quaronor.util.ClassName;
import com.quaronor.util.system.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Segment
    implements DataObject
{
    private StringBuffer out = null;

    public String toString()
    {
        return toLongString();
    }

    public String toLongString()
    {
        return getStringRepresentation(true);
    }

    public String toShortString()
    {
        return getStringRepresentation(false);
    }

    /**
     * initialise runs before any subclass constructor body or field initializer, so an override
     * cannot rely on values they set.
     */
    public Segment()
    {
        initialise();
    }

    /**
     * Returns null after logging when super.clone throws.
     */
    public Object clone()
    {
        Segment o = null;

        try
        {
            o = (Segment)super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            Log.error(this, ex);
        }

        return o;
    }

    /**
     * Compares the whole toString output, so objects of different classes that produce the same
     * text are equal. A subclass that overrides toString changes what equality means.
     */
    public boolean equals(Object object)
    {
        if (object instanceof Segment)
        {
            Segment s = (Segment)object;
            return (this.toString().equals(s.toString()));
        }
        else
            return false;
    }

    /**
     * Sums the character codes of the short string; for example, "ab" gives 97 + 98 = 195.
     */
    public int hashCode()
    {
        char cArray[] = toShortString().toCharArray();
        int hashCode = 0;

        for (int i = 0; i < cArray.length; i++)
        {
            hashCode += cArray[i];
        }

        return hashCode;
    }

    public void initialise()
    {
    }

    private String getStringRepresentation(boolean verbose)
    {
        out = new StringBuffer();

        if (verbose)
        {
            out.append(ClassName.longName(this) + ": ");
        }

        // getFields returns only public fields, including inherited ones, so private or protected
        // state never appears in the string or in equality.
        Field[] fields = getClass().getFields();

        for (int i=0; i<fields.length; i++)
        {
            int modifiers = (fields[i]).getModifiers();

            try
            {
                if (!Modifier.isStatic(modifiers))
                {                               
                    // The three type checks are independent, so a field whose type matches more
                    // than one is written once for each match.
                    if (FieldBase.class.isAssignableFrom((fields[i]).getType()))
                    {
                        out.append(fieldToString(fields[i], verbose));
                    }
                                        
                    if (Segment.class.isAssignableFrom((fields[i]).getType()))
                    {
                        String name = (fields[i]).getName();
                        Segment segment = (Segment) (fields[i]).get(this);
                        if (segment != null)
                            out.append(name + "[" + segment.toString() + "]");
                        else
                            out.append(name + "[null]");
                    }
                    
                    if (IBlobData.class.isAssignableFrom((fields[i]).getType()))
                    {
                        String name = (fields[i]).getName();                        
                        IBlobData blob = (IBlobData) (fields[i]).get(this);
                        if(blob == null)
                            out.append(name + "[null]");
                        else
                            out.append(name + "[" + blob.getAvailabilityArrayString() + "]");
                    }
                }
            }
            
            catch (Exception e)
            {
                // A failing field is logged and skipped, and the rest of the string is still
                // built.
                Log.error(this, e.getMessage(), e);
            }
        }

        return out.toString();
    }

    private String fieldToString(Field field, boolean verbose)
        throws Exception
    {
        String name = "";

        if (verbose)
        {
            name = field.getName();
        }

        FieldBase content = (FieldBase) field.get(this);

        if (content != null)
        {
            return name + "[" + content.toString() + "]";
        }

        return name + "[null]";
    }

}
