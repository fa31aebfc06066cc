package com.sydalia.portal.shared.colorPool;

import java.awt.Color;

/**
 * Instances order by use count, lowest first, so sorting puts the least-used color at the front.
 * Other fields play no part in the ordering.
 */
public class ColorDef implements Comparable {

    public int intUses = 0;
    public Color color;

    public ColorDef( int red, int green, int blue ) {
        color = new Color( red, green, blue );
    }

    public ColorDef( String strHTMLColor ) {
        // The first character is dropped unread, and the rest is left-padded with zeros to six hex
        // digits, e.g. "#FF" becomes "0000FF", which is blue. The digits are read as red, green,
        // blue. More than six digits throws StringIndexOutOfBoundsException.
        String strColor = strHTMLColor.substring( 1 );
        strColor = "000000".substring( 0, 6 - strColor.length() ) + strColor;
        int red = Integer.parseInt( strColor.substring( 0, 2 ), 16 );
        int green = Integer.parseInt( strColor.substring( 2, 4 ), 16 );
        int blue = Integer.parseInt( strColor.substring( 4, 6 ), 16 );
        color = new Color( red, green, blue );
    }

    public int compareTo( Object o ) throws ClassCastException {
        ColorDef cd = ( ColorDef ) o;

        if ( intUses > cd.intUses ) {
            return 1;
        }
        else if ( intUses < cd.intUses ) {
            return -1;
        }
        else {
            return 0;
        }
    }
}
