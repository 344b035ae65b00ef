/*
 * Builds HTML table rows from rows of strings held in a Vector: renderRows writes each row as a tr
 * with one td per cell into a shared character buffer, returns the text and resets the buffer.
 * Optional setters add attributes to each tr and a per-column template whose <> placeholder
 * receives the escaped cell text.
 */
package com.quaronor.util.ui;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Vector;

public class HtmlTableHelper {
    
    CharArrayWriter buffer = null;
    PrintWriter pbuf = null;
    String rowLayout = null;
    String[] cellLayout = null;
    Method[] cellCallback = null;
    private Vector data = new Vector();

    public HtmlTableHelper() {
        buffer = new CharArrayWriter();
        pbuf = new PrintWriter(buffer); 
    }

    public HtmlTableHelper(String[][] elements) {
        this();
        if (elements != null) {
            data.clear();
            for( int i =0 ; i < elements.length; i++) {
                data.add(elements[i]);
            }
        }
    }
    
    public HtmlTableHelper(Vector vdata) {
        this();
        if (vdata != null) {
            // The caller's Vector itself is kept, so later changes to it show up in the next
            // render; every element must be a String array.
            this.data = vdata;
        }
    }

    public void setCellCallback(Method[] cellCallback) {
        this.cellCallback = cellCallback;
    }

    public void setCellLayout(String[] cellLayout) {
        this.cellLayout = cellLayout;
    }

    public void setRowLayout(String rowLayout) {
        this.rowLayout = rowLayout;
    }

    public String renderRows() {
        for( int i=0 ; i < data.size(); i++ ) {
            renderTR(pbuf, (String[]) data.elementAt(i));
        }

        // The buffer is reset after reading, so each call returns only the rows written by that
        // call.
        String s = buffer.toString();
        buffer.reset();
        return s;
    }
    
    public void renderRows( PrintWriter out ) {
        out.println(renderRows());
    }
    
    private void renderTR(PrintWriter buf, String[] row) {
        String startTag = "<tr>";
        if (rowLayout != null) {
            startTag="<tr " + rowLayout + ">"; 
        }
        buf.println(startTag);
        for(int i=0; i < row.length; i++) {
            // cellLayout is indexed by column, so when it is set it must have at least as many
            // entries as the longest row.
            renderTD(buf, row[i], cellLayout == null ? null : cellLayout[i]);
        }
        buf.println("</tr>");
    }

    private void renderTD(PrintWriter buf, String cellData, String cellLayout) {
        String text = cellData == null ? null : PageHelper.encodeForOutput(cellData);
        String cell = text;
        if (cellLayout != null) {
            // Example: template <b><></b> and cell a&b give <b>a&amp;b</b>.
            cell = replaceParameter( cellLayout, "<>", text);
        }
        
        // Empty cells get a non-breaking space so the cell still renders.
        if (cell == null || cell.length() == 0) {
            cell = "&nbsp";
        }
        buf.print("<td>");
        buf.print(cell);
        buf.println("</td>");
    }
    
    private String replaceParameter(String in, String from, String to) {
        if (from.equals(to)) return in;
        int endPos=0;
        int startPos = in.indexOf(from);
        while( startPos>-1) {
            endPos = startPos+from.length();
            in = in.substring(0,startPos) + to + in.substring(endPos);
            startPos = in.indexOf(from);
        }
        return in;
    }
    
}
