/*
 * Holds the settings for one trace header field in public fields, with defaults set by the
 * constructor. toString formats the label and units through a fixed pattern from the static table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.BrasaLin.Echos.XtType;

public class TraceHeader
{
    public String name;
    public DataType dataType;
    public Kind kind;
    public int index;
    public String label;
    public String units;
    public DataType valueType;
    public int width;
    public DataType sampleType;
    public boolean readOnly;
    public boolean visible;
    /**
     * scale is the one numeric field the constructor leaves unset, so it starts at the Java
     * default 0.0.
     */
    public double scale;
    protected String prefix;
    protected String suffix;
    public int groupId;
    public XtType xtType;
    public int sectionId;
    private static final String[] strings;
    
    public TraceHeader() {
        this.name = "";
        this.dataType = DataType.Int;
        this.kind = Kind.None;
        this.index = 0;
        // label and units start as the same table string that toString returns when formatting
        // fails.
        this.label = TraceHeader.strings[0];
        this.units = TraceHeader.strings[0];
        this.valueType = DataType.Int;
        this.width = 0;
        this.sampleType = DataType.Int;
        this.readOnly = false;
        this.visible = true;
        this.prefix = "";
        this.suffix = "";
        // groupId and sectionId start at -1 instead of 0, so a default header differs from one
        // placed in group or section 0.
        this.groupId = -1;
        this.xtType = XtType.XtTypeUnknown;
        this.sectionId = -1;
    }
    
    @Override
    public String toString() {
        try {
            // String.format throws when the pattern and its arguments disagree; that case returns
            // the fallback string instead.
            return String.format(TraceHeader.strings[1], this.label, this.units);
        }
        catch (Exception exception) {
            return TraceHeader.strings[0];
        }
    }
    
    static {
        final String[] encoded = { "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0, length = charArray.length; i < length; i++) {
                charArray[i] = (char)(charArray[i] ^ ((i % 5 == 0) ? 80 : ((i % 5 == 1) ? 102 : ((i % 5 == 2) ? 60 : ((i % 5 == 3) ? 102 : 5)))));
            }
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
