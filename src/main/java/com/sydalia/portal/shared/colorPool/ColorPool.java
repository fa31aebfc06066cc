/*
 * Hands out display colors from a fixed palette and binds each string key to one color for the
 * life of the class. A static map from key to ColorDef holds the bindings. An array of the same
 * ColorDefs, sorted by use count, supplies the least-used color whenever an unseen key arrives.
 * Keys named colorN are bound to palette slots in advance, and the public lookups are synchronized
 * on the class, so the map, the array and the counts change under one lock.
 */
package com.sydalia.portal.shared.colorPool;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.jdom.Element;

public class ColorPool {

    private static HashMap _hmColorByKey = new HashMap();
    private static ArrayList _alAllColors = new ArrayList();
    /**
     * Holds the same ColorDef objects as the list, ordered by intUses with the least used first;
     * only _getLowUseColor and the static block sort it.
     */
    private static Object[] _arrAllColors;

    /**
     * The first _setColorsByIndex call sets this to 38, the palette position where the second
     * group begins.
     */
    static int nextIndex = 0;

    static {
        _alAllColors.add( new ColorDef( 0x07, 0x16, 0x85 ) );
        _alAllColors.add( new ColorDef( 0x49, 0xbf, 0xb5 ) );
        _alAllColors.add( new ColorDef( 0xac, 0xb4, 0x24 ) );
        _alAllColors.add( new ColorDef( 0xf1, 0x8a, 0x90 ) );
        _alAllColors.add( new ColorDef( 0x99, 0x11, 0x6e ) );
        _alAllColors.add( new ColorDef( 0x82, 0x91, 0xfc ) );
        _alAllColors.add( new ColorDef( 0x20, 0xa0, 0x95 ) );
        _alAllColors.add( new ColorDef( 0xe4, 0xe9, 0x92 ) );
        _alAllColors.add( new ColorDef( 0x5c, 0x01, 0x7a ) );
        _alAllColors.add( new ColorDef( 0x3d, 0xa6, 0xe0 ) );
        _alAllColors.add( new ColorDef( 0xec, 0x50, 0xd8 ) );
        _alAllColors.add( new ColorDef( 0xfb, 0xe0, 0x8d ) );
        _alAllColors.add( new ColorDef( 0x9b, 0x04, 0x0c ) );
        _alAllColors.add( new ColorDef( 0xd3, 0xa1, 0xe4 ) );
        _alAllColors.add( new ColorDef( 0x20, 0x81, 0xb6 ) );
        _alAllColors.add( new ColorDef( 0xab, 0xd9, 0x5b ) );
        _alAllColors.add( new ColorDef( 0x06, 0x56, 0x81 ) );
        _alAllColors.add( new ColorDef( 0x7d, 0xb5, 0x46 ) );
        _alAllColors.add( new ColorDef( 0xe7, 0xa1, 0x0a ) );
        _alAllColors.add( new ColorDef( 0xe8, 0xae, 0xcf ) );
        _alAllColors.add( new ColorDef( 0xb0, 0x6c, 0x01 ) );
        _alAllColors.add( new ColorDef( 0xd6, 0x77, 0xad ) );
        _alAllColors.add( new ColorDef( 0x6d, 0x79, 0xd3 ) );
        _alAllColors.add( new ColorDef( 0x8c, 0xde, 0xd7 ) );
        _alAllColors.add( new ColorDef( 0x23, 0x68, 0x01 ) );
        _alAllColors.add( new ColorDef( 0xbd, 0x39, 0x84 ) );
        _alAllColors.add( new ColorDef( 0xbe, 0xc6, 0xff ) );
        _alAllColors.add( new ColorDef( 0x01, 0x7a, 0x70 ) );
        _alAllColors.add( new ColorDef( 0xd0, 0xd8, 0x4f ) );
        _alAllColors.add( new ColorDef( 0xc1, 0x17, 0x22 ) );
        _alAllColors.add( new ColorDef( 0xdb, 0xc4, 0xe2 ) );
        _alAllColors.add( new ColorDef( 0x7b, 0x83, 0x01 ) );
        _alAllColors.add( new ColorDef( 0xfe, 0x8d, 0xf0 ) );
        _alAllColors.add( new ColorDef( 0x9d, 0x5e, 0xb1 ) );
        _alAllColors.add( new ColorDef( 0x88, 0xc4, 0xe4 ) );
        _alAllColors.add( new ColorDef( 0x02, 0xb1, 0x37 ) );
        _alAllColors.add( new ColorDef( 0xfc, 0xe2, 0x05 ) );
        _alAllColors.add( new ColorDef( 0xdb, 0x06, 0x01 ) );
        // Binds color0 through color37 to the 38 colors added so far, in order.
        nextIndex = _setColorsByIndex( nextIndex, 0 );
        _alAllColors.add( new ColorDef( 0x00, 0xbb, 0xe9 ) );
        _alAllColors.add( new ColorDef( 0xb8, 0x00, 0xf1 ) );
        _alAllColors.add( new ColorDef( 0x73, 0xbe, 0x1e ) );
        _alAllColors.add( new ColorDef( 0xcc, 0xce, 0x00 ) );
        _alAllColors.add( new ColorDef( 0xff, 0x6b, 0x06 ) );
        _alAllColors.add( new ColorDef( 0xa9, 0x77, 0x5d ) );
        _alAllColors.add( new ColorDef( 0xff, 0x07, 0xaa ) );
        _alAllColors.add( new ColorDef( 0xfa, 0x6a, 0xff ) );
        _alAllColors.add( new ColorDef( 0xfd, 0xa9, 0x00 ) );
        _alAllColors.add( new ColorDef( 0x00, 0xe5, 0xd2 ) );
        _alAllColors.add( new ColorDef( 0xa8, 0xa8, 0xa8 ) );
        // Binds color1200 through color1210 to positions 38 to 48, e.g. color1200 is
        // 0x00,0xbb,0xe9.
        _setColorsByIndex( nextIndex, 1200 );
        _arrAllColors = _alAllColors.toArray();
        // Every count is 0 here and Arrays.sort on objects is stable, so palette order survives
        // and the first unseen key gets 0x07,0x16,0x85.
        Arrays.sort( _arrAllColors );
    }

    /**
     * Maps "color"+index, counting up, to each list entry from start to the end, overwriting
     * existing keys, and returns the list size.
     */
    private static int _setColorsByIndex( int start, int index ) {
        int i = 0;

        for ( i = start; i < _alAllColors.size(); i++ ) {
            _hmColorByKey.put( "color" + index, _alAllColors.get( i ) );
            index++;
        }
        return i;
    }

    /**
     * The key comes from the color attribute, then the id attribute, then the element name. A key
     * starting with '#' is parsed as hex by ColorDef and never enters the pool or its counts. An
     * empty attribute value throws StringIndexOutOfBoundsException at charAt.
     */
    public static synchronized Color getFieldColorByXmlElement( Element elxField ) {
        Color color = null;
        String strFieldColorKey = elxField.getAttributeValue( "color" );

        if ( strFieldColorKey == null ) {
            strFieldColorKey = elxField.getAttributeValue( "id" );
        }

        if ( strFieldColorKey == null ) {
            strFieldColorKey = elxField.getName();
        }

        if ( strFieldColorKey.charAt( 0 ) == '#' ) {
            color = new ColorDef( strFieldColorKey ).color;
        }
        else {
            color = getColorByKey( strFieldColorKey );
        }

        return color;
    }

    /**
     * An unseen key takes the least-used color and keeps it, and a known key raises its color's
     * count. That count only affects the array order at the next unseen key, because only
     * _getLowUseColor re-sorts.
     */
    public static synchronized Color getColorByKey( String strKey ) {

        ColorDef cd = ( ColorDef ) _hmColorByKey.get( strKey );

        if ( cd == null ) {
            cd = _getLowUseColor();
            _hmColorByKey.put( strKey, cd );
            return cd.color;
        }
        else {
            cd.intUses++;
        }
        return cd.color;
    }

    public static synchronized String getColorByKeyEncodeRGB( String strKey ) {

        ColorDef cd = ( ColorDef ) _hmColorByKey.get( strKey );

        if ( cd == null ) {
            cd = _getLowUseColor();
            _hmColorByKey.put( strKey, cd );
            // Color(r,g,b) is opaque, so getRGB's hex form is ff plus six digits, and substring(2)
            // keeps the RGB part, e.g. 0x07,0x16,0x85 gives #071685.
            return '#' + Integer.toHexString( cd.color.getRGB() ).substring( 2 ).toUpperCase();
        }
        else {
            cd.intUses++;
        }
        return '#' + Integer.toHexString( cd.color.getRGB() ).substring( 2 ).toUpperCase();
    }

    /**
     * Converts <code>Color</code> to it's RGB values as Hex number.
     * @param color
     * @return Color hex value.
     */
    public static String encodeRGB(Color color) {
    	if (null == color) {
    		throw new IllegalArgumentException("NULL_COLOR_PARAMETER_ERROR_2");
    	}
        return '#' + Integer.toHexString(color.getRGB()).substring(2).toUpperCase();
    }

    /**
     * Counts one use on the head of the array and re-sorts it. Ties keep their order, so with only
     * unseen keys the palette is dealt out in turn, and after 49 keys the cycle starts again at
     * the first color.
     */
    private static ColorDef _getLowUseColor() {
        ColorDef cd = ( ColorDef ) _arrAllColors[ 0 ];

        cd.intUses++;

        // The sort method can be improved by using the TreeMap structure
        Arrays.sort( _arrAllColors );
        return cd;
    }
}
