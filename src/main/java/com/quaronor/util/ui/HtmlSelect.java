/*
 * Renders a list of strings as HTML option elements, one per line, escaping each text with
 * PageHelper.encodeForOutput; render and renderOptions give the same output.
 */
package com.quaronor.util.ui;

import java.io.Serializable;
import java.util.Vector;

public class HtmlSelect implements Serializable {

    String[] optionlist;

    public HtmlSelect(String[] elements) {
        optionlist=elements;
    }
    
    /**
     * Each Vector element must be a String, or toArray throws ArrayStoreException.
     */
    public HtmlSelect(Vector elements){
        optionlist= new String[elements.size()];
        elements.toArray(optionlist);
    }
    
    public String render() {
        return renderOptions();
    }    
    
    /**
     * A null list renders as an empty string; e.g. {"a<b"} gives <option>a&lt;b</option> followed
     * by a newline.
     */
    public String renderOptions() {
        StringBuffer sb = new StringBuffer();
        if (optionlist!=null) {
            for (int i=0; i < optionlist.length; i++) {
                sb.append(renderTagStart());
                sb.append(optionlist[i] == null
                        ? null : PageHelper.encodeForOutput(optionlist[i]));
                sb.append(renderTagEnd());
            }
        }
        return sb.toString();
    }

    private String renderTagEnd() {
        return "</option>\n";
    }

    private String renderTagStart() {
        return "<option>";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return super.toString();
    }
}
