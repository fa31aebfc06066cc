/*
 * Turns a raw string value into display text according to a format code, which is matched against
 * the FormatTypes values. The public format method first decides whether the value should show as
 * N/A. For numeric-style codes it parses the value as a double, then hands it to a helper: plain
 * or unit-scaled numbers, durations in seconds, dates, delimiter stripping, resource decoding,
 * icons, checkboxes or link extraction. Every helper returns a FormatResults that pairs the text
 * with an N/A flag. The instance holds state that calls share: the user time zone, digit counts
 * that some branches change for one call, a one-shot decode flag and a static icon bundle that the
 * constructor loads.
 */
package com.sydalia.portal.shared.format;

import com.sydalia.portal.shared.Resource;
import com.sydalia.portal.shared.Util;
import com.sydalia.shared.util.time.PsDateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Formatter {
  /**
   * These three values index _arrDateTypeToString, so their order must match that array.
   */
  private static final int DATE_TIME = 0;
  private static final int DATE_TIME_SECONDS = 1;
  private static final int TIME_SECONDS = 2;
  /**
   * Digits only, and also the empty string: isLong("") is true, while "-5" and "1.0" are false.
   */
  public static final Pattern LONG_PATTERN = Pattern.compile("\\d*");
  protected static final Logger m_logger = Logger.getLogger(Formatter.class.getName());

  // One per instance: SimpleDateFormat is not thread-safe.
  private SimpleDateFormat sdfAscii = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

  private TimeZone _tzUser;

  /**
   * Output patterns for FormatDate, indexed by DATE_TIME, DATE_TIME_SECONDS and TIME_SECONDS in
   * that order, always written with English month names.
   */
  private String[] _arrDateTypeToString = new String[] {        
    "MMM d, yyyy HH:mm", 
    "MMM d, yyyy HH:mm:ss", 
    "HH:mm:ss"
  };

  /**
   * When true, the next FormatString call also strips '#' pairs and turns '~' into newlines.
   * FormatString resets it, so it must be set again before each such call.
   */
  public boolean mblnStringForDecode = false;
  /**
   * Decimal places for float number formats, used only while a value stays below the first unit
   * threshold of FormatBigNumber.
   */
  public int mintNumberOfDigitsForFloatFormat = 2;
  /**
   * Decimal places for values that FormatBigNumber scales to K, M, G, T or P, whether or not the
   * float flag is set.
   */
  public int mintNumberOfDigitsForBigNumberFloatFormat = 0;
  public int mintTimeSliceInMin;
  public long mlngI3Offset;
  public long mlngGMTOffset;

  private Resource _res;

  /**
   * Static, so every Formatter shares the bundle loaded most recently. A failed load leaves
   * whatever bundle was already there, or null.
   */
  private static PropertyResourceBundle _prbIcons;

  /**
   * The m_bIsNA flag is true only where a value was replaced by the "N/A" placeholder.
   */
  public class FormatResults {
    public String m_strValue;
    public boolean m_bIsNA;

    FormatResults (boolean bIsNA, String strValue){
      m_strValue = strValue;
      m_bIsNA = bIsNA;
    }
  }

  public Formatter (Resource res, String strWebAppName) {
    this._res = res;
    // Dates are written in GMT until setTimeZone supplies the user's zone.
    this._tzUser = TimeZone.getTimeZone("GMT"); 
    _loadImagesTransBundle(strWebAppName);
  }

  private void _loadImagesTransBundle(String strWebAppName) {
    try {
      // Reads <server path>/webapps/<web app name>/images/images.properties. Any failure is only
      // logged, so construction always succeeds.
      String strIconsTransBundleFile = Util.STR_ABS_SERVER_PATH +File.separator+"webapps"+File.separator+strWebAppName+File.separator+"images"+File.separator+"images.properties";
      File file = new File(strIconsTransBundleFile);
      try (FileInputStream fis = new FileInputStream(file)) {
        _prbIcons  =  new PropertyResourceBundle(fis);
      }
    } catch (Exception e) {
      m_logger.warn("No icons bundle for " + strWebAppName + ": " + e);
    }
  }

  public void setTimeZone(TimeZone tzUser) {
    this._tzUser = tzUser;
  }

  public TimeZone getTimeZone() {
    return this._tzUser;
  }

  /**
   * A null format returns the value unchanged and not N/A. Unknown formats give empty text, also
   * not N/A. STRING and HTML skip the numeric parse entirely.
   */
  public FormatResults format(String strValue, String strFormat) {
    if (strFormat == null) {
      return new FormatResults(false, strValue);
    }
    //TODO -check if value is required to be N/A
    if (CheckIfNA(strFormat, strValue)) {
      return new FormatResults(true, "N/A");
    }

    if ((strFormat.equals(FormatTypes.STRING.getFormat())) ||
        (strFormat.equals(FormatTypes.HTML.getFormat()))) {
      return FormatString(strValue);
    } else {
      // Stays 0.0 when every parse below fails, so numeric and duration formats then render zero.
      // String, decode and date formats use the raw strValue and ignore this.
      Double doubleValue = 0.0;
      try {
        // Every remaining format tries this parse, so date, decode and icon values that are not
        // numbers log the errors below before their own branch runs.
        doubleValue = new Double(strValue);
      } catch (NumberFormatException e) {
        m_logger.error("Failed to convert " + strValue + " to double, trying to change formatting");
        // French number format accepts a comma as the decimal separator, so "3,5" parses to 3.5
        // here.
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.FRENCH);
        try {
          doubleValue = (Double)formatter.parse(strValue);
          m_logger.debug("Format was change. new double value is:" + doubleValue);
        } catch (ParseException e1) {
          m_logger.error("Failed to parse " + strValue + " to double with the new formatting");
          e1.printStackTrace();
        }
        catch (ClassCastException e2)
        {  
          e2.printStackTrace();
          try {
            // NumberFormat.parse returns a Long for whole results, for example "3,0" gives 3,
            // which fails the Double cast above and is read again as a Long.
            Long longValue = (Long)formatter.parse(strValue);
            doubleValue= Double.parseDouble(String.valueOf(longValue));
            m_logger.debug("Format was change. new double value is:" + doubleValue);
          }
          catch( Exception e3)
          {
            m_logger.error("Failed to parse " + strValue + " to long and to double with the new formatting");
            e3.printStackTrace();
          }
        }
      }
      if ((strFormat.equals(FormatTypes.NUMBER.getFormat()))) {
        return FormatBigNumber(doubleValue, 0, false, false);
      } else if ((strFormat.equals(FormatTypes.NUMBER_FLOAT.getFormat()))) {
        return FormatBigNumber(doubleValue, 0, true, false);
      } else if ((strFormat.equals(FormatTypes.NUMBER_FLOAT_4_DIGITS.getFormat()))) {
        // The shared field is set to 4 for this one call and then restored, so later calls keep
        // the configured digit count.
        int nOldNumOfDigits = mintNumberOfDigitsForFloatFormat;
        mintNumberOfDigitsForFloatFormat = 4;
        FormatResults fr=FormatBigNumber(doubleValue, 0, true, false); 
        mintNumberOfDigitsForFloatFormat = nOldNumOfDigits;
        return fr;
      } 
      else if ((strFormat.equals(FormatTypes.REAL_NUMBER.getFormat()))) {
        return FormatNumber(doubleValue, 0);
      } else if ((strFormat.equals(FormatTypes.REAL_NUMBER_FLOAT.getFormat()))) {
        return FormatNumber(doubleValue, 2);
      } else if ((strFormat.equals(FormatTypes.REAL_NUMBER_FLOAT.getFormat()))) {
        FormatResults fr =  FormatBigNumber(doubleValue, 0, false, false);
        fr.m_strValue+="%";
        return fr;
      } else if ((strFormat.equals(FormatTypes.PERCENTAGE.getFormat()))) {
        FormatResults fr =  FormatBigNumber(doubleValue, 0, false, false);
        fr.m_strValue+="%";
        return fr;
      } else if ((strFormat.equals(FormatTypes.PERCENTAGE_FLOAT.getFormat()))) {
        FormatResults fr =  FormatBigNumber(doubleValue, 0, true, false);
        fr.m_strValue+="%";
        return fr;
      } else if ((strFormat.equals(FormatTypes.DECODE.getFormat())) ||
          (strFormat.equals(FormatTypes.DECODE_TILDA.getFormat()))) {
        return FormatDecode(strValue);
      } else if ((strFormat.equals(FormatTypes.BYTE.getFormat()))) {
        return FormatBigNumber(doubleValue, 0, false, true);
      } else if ((strFormat.equals(FormatTypes.MEGA_BYTE.getFormat()))) {
        return FormatBigNumber(doubleValue, 2, false, true);
      } else if ((strFormat.equals(FormatTypes.BYTE_FLOAT.getFormat()))) {
        return FormatBigNumber(doubleValue, 0, true, true);
      } else if ((strFormat.equals(FormatTypes.MEGA_BYTE_FLOAT.getFormat()))) {
        return FormatBigNumber(doubleValue, 2, true, true);
      } else if ((strFormat.equals(FormatTypes.BYTE_FLOAT_1_DIGIT.getFormat()))) {
        // Same temporary override as above, giving one decimal for scaled byte values, for example
        // 1536 becomes "1.5 KB".
        int nOldNumOfDigits = mintNumberOfDigitsForBigNumberFloatFormat;
        mintNumberOfDigitsForBigNumberFloatFormat = 1;
        FormatResults fr=FormatBigNumber(doubleValue, 0, true, true);
        mintNumberOfDigitsForBigNumberFloatFormat = nOldNumOfDigits;
        return fr;
      } else if ((strFormat.equals(FormatTypes.DURATION_1.getFormat())) ||
          (strFormat.equals(FormatTypes.DURATION_2.getFormat())) ||
          (strFormat.equals(FormatTypes.DURATION_3.getFormat()))) {
        // The parsed double is passed back as text because FormatDuration parses its own input.
        return FormatDuration(doubleValue.toString(), strFormat, false);
      } else if ((strFormat.equals(FormatTypes.AVERAGE_DURATION_1.getFormat())) ||
          (strFormat.equals(FormatTypes.AVERAGE_DURATION_2.getFormat())) ||
          (strFormat.equals(FormatTypes.AVERAGE_DURATION_3.getFormat()))) {
        return FormatDuration(doubleValue.toString(), strFormat, true);
      } else if ((strFormat.equals(FormatTypes.CHECKBOX.getFormat()))) {
        // "true" or a non-zero number checks the box; "false", zero or other text leaves it clear.
        boolean bChecked = strValue.equalsIgnoreCase("true") || doubleValue != 0;
        return new FormatResults(false, "<input type='checkbox'" + (bChecked ? " checked='checked'" : "") + "/>");
      } else if ((strFormat.equals(FormatTypes.ICON.getFormat()))) {
        // The value is a key into the icon bundle. An unknown key, or no bundle, gives N/A.
        try {
          return new FormatResults(false, _prbIcons.getString(strValue));
        } catch (RuntimeException e) {
          return new FormatResults(true, "N/A");
        }
      } else if ((strFormat.equals(FormatTypes.DATE.getFormat()))) {
        return FormatDate(strValue, DATE_TIME, false);
      } else if ((strFormat.equals(FormatTypes.DATE_SECONDS.getFormat()))) {
        return FormatDate(strValue, DATE_TIME_SECONDS, false);
      } else if ((strFormat.equals(FormatTypes.LOCAL_DATE_TIME.getFormat()))) {
        return FormatDate(strValue, DATE_TIME, true);
      } else if ((strFormat.equals(FormatTypes.TIME.getFormat()))) {
        return FormatDate(strValue, TIME_SECONDS, false);
      } else if ((strFormat.equals(FormatTypes.stringHTMLLink.getFormat()))) {
        return FormatStringHTMLLink(strValue);
      } else {
        return new FormatResults(false, "");
      }
    }
  }

  /**
   * Date formats count as N/A when the value fails GMT parsing, which yields -1, or parses to a
   * time before the epoch. STRING is N/A only for the literal "N/A". Every other format is also
   * N/A when the value is empty. For non-date formats a null value throws NullPointerException
   * from equals.
   */
  private boolean CheckIfNA(String strFormatType, String strValue) {
    if (strFormatType.equals(FormatTypes.LOCAL_DATE_TIME.getFormat())  ||
        strFormatType.equals(FormatTypes.DATE.getFormat()) ||
        strFormatType.equals(FormatTypes.DATE_SECONDS.getFormat()) ||
        strFormatType.equals(FormatTypes.TIME.getFormat()) ) {
      return(FormatAnsi2Long(strValue) < 0);
    }
    else if (strFormatType.equals(FormatTypes.STRING.getFormat())) {
      return (strValue.equals("N/A"));
    } else {
      return (strValue.equals("") || strValue.equals("N/A"));
    }
  }

  private long FormatAnsi2Long(String strValue){
    // Stays at -1 when parsing throws, which is what makes CheckIfNA report N/A.
    Timestamp t = new Timestamp(-1);
    try{
      // use GMT time zone for both server and local machine
      t = PsDateFormat.parseGMT(strValue);

      return t.getTime();
    } catch(ParseException e)
    {  
      return t.getTime();
    }
  }

  /**
   * Rounds, then cuts the plain decimal form at the wanted number of decimals and pads with zeros.
   * For 2 digits, 3.14159 becomes "3.14" and 2.5 becomes "2.50". For 0 digits, 7.0 becomes "7".
   */
  private FormatResults FormatNumber(Double dNumber, int nNumberOfDigits)
  {
    String strNumber;
    dNumber = RoundNumber(dNumber,nNumberOfDigits);
    // Plain digits with at least one decimal, never the scientific form of Double.toString.
    BigDecimal bdNumber = BigDecimal.valueOf(dNumber);
    String strDoubleNumber = bdNumber.setScale(Math.max(bdNumber.scale(), 1)).toPlainString();
    int nDotIndex = strDoubleNumber.indexOf(".");
    if (nNumberOfDigits > 0)
    {
      int nEndIndex = nDotIndex+nNumberOfDigits+1;
      // The plain form has fewer decimals than wanted, for example "2.5" for 2 digits, so it is
      // kept whole and padded with zeros below.
      if (nEndIndex > strDoubleNumber.length())
      {
        strNumber = strDoubleNumber;
      }
      else
      {
        // Drops any digits past the wanted count that remain after rounding and multiplying back.
        strNumber = strDoubleNumber.substring(0,nDotIndex+nNumberOfDigits+1);
      }
    }
    else
    {
      // With 0 digits only the integer part before the dot is kept. The dot always exists because
      // of the scale set above.
      strNumber = strDoubleNumber.substring(0,nDotIndex);
    }

    nDotIndex = strNumber.indexOf(".");
    String strFraction = strNumber.substring(nDotIndex + 1);
    if ((strFraction.length() <= nNumberOfDigits) && (nNumberOfDigits > 0)) {
      for (int i = 0; i < nNumberOfDigits - strFraction.length(); i++) {
        strNumber += "0";
      }
    }
    return new FormatResults(false, strNumber);
  }

  /**
   * Rounds half away from zero by adding half a step, dividing by the step and truncating to long.
   * For example 3.14159 with 2 digits gives (3.14159 + 0.005) / 0.01 = 314.659, truncated to 314,
   * then times 0.01 is 3.14. With -2.5 and 0 digits, (-2.5 - 0.5) / 1 gives -3. Zero returns 0.
   * Scaled values outside the long range are clamped by the cast.
   */
  private Double RoundNumber(double dNumber, int nNumberOfDigits){
    long v2;
    double dNearest = 1.0 / Math.pow(10.0, nNumberOfDigits);

    // A step of 0.0 happens only when 10 to the digit count overflows to infinity.
    if(dNearest == 0.0) return new Double(0);

    if(dNearest < 0.0) dNearest *= -1;
    if(dNumber > 0.0)
    {
      v2 = (long)((dNumber + dNearest / 2.0) / dNearest);
      if(v2 != dNumber)
        return new Double(v2 * dNearest);
      else
        return new Double(v2);
    }
    if(dNumber < 0.0)
    {
      v2 = (long)((dNumber - dNearest / 2.0) / dNearest);
      if(v2 != dNumber)
        return new Double(v2 * dNearest);
      else
        return new Double(v2);
    }
    return new Double(0);
  }

  private FormatResults FormatString(String strValue){//TODO - for now ignore dup translation

    // With the names returned unchanged by GetVarValue, each "!~name!~" pair collapses to "name".
    // This pass runs before the '~' replacement below so those pairs stay intact.
    strValue = ParseStringForVars(strValue, false, "!~");
    if (mblnStringForDecode) {
      strValue = ParseStringForVars(strValue, false, "#");
      strValue = strValue.replaceAll("~", "\n");
    }
    mblnStringForDecode = false;
    return new FormatResults(false, strValue);
  }

  /**
   * Finds the first delimiter, collects the name characters after it up to the next delimiter,
   * replaces that whole delimited name and searches again from the start. For example,
   * "a!~Name!~b" becomes "aNameb", and with '#' "x#y#z" becomes "xyz". The loop ends when no
   * delimiter remains, since indexOf -1 plus the length cannot exceed nStopSearchLength. It
   * returns at once when a scan meets a character that is not a name character, or reaches the end
   * without a closing delimiter.
   */
  private String ParseStringForVars(String strToParse, boolean bChangeSpecialChars, String strDelimiter){
    int nStart = 0;
    int nEnd = 0;
    int nStopSearchLength = strDelimiter.length() - 1;
    String strVarName = "";
    boolean bFirst = true;

    while ((nStart > nStopSearchLength) || (bFirst)) {
      boolean bLocalFirst = bFirst;
      bFirst = false;
      nStart = strToParse.indexOf(strDelimiter, 0);
      nStart += strDelimiter.length();
      if (nStart > nStopSearchLength) {
        nEnd = 0;
        for (int i = nStart; i < strToParse.length(); i++) {
          // Near the end of the text only the remaining characters are compared, so a lone
          // trailing '!' counts as a "!~" delimiter here.
          boolean bIsVarDelimiter = IsVarDelimiter(strDelimiter, strToParse.substring(i));
          if (!IsValidVarChar(strToParse.charAt(i)) && (!bIsVarDelimiter)) {
            nEnd = 0;
            break;
          }
          if (i < strToParse.length() - 1 && bIsVarDelimiter) {// i<len-1 check for you#r$darza$100
            nEnd = i;
            break;
          }
          else {
            strVarName += strToParse.charAt(i);
          }
        }
        if (nEnd > 0) {
          String strValue = GetVarValue(strVarName);
          // True only when no name characters were collected, as strVarName is then still the
          // interned empty literal. The adjacent delimiters are removed and, on the first pass,
          // bFirst keeps the loop going.
          if (strValue == "") {
            nStart--;
            if (bLocalFirst) {
              bFirst = true;
            }
          }

          if (!bChangeSpecialChars) {
            strVarName = strDelimiter + strVarName + strDelimiter;
            strToParse = strToParse.replace(strVarName, strValue);
          }
          else {
            String strTempVarName = strDelimiter + strVarName + strDelimiter;
            // TODO check for correct substring
            String strTemp = strToParse;
            String strTemp1 = strTemp.substring(0, strTemp.indexOf(strTempVarName));
            String strTemp2 = strTemp.substring(strTemp.indexOf(strTempVarName) + strTempVarName.length());
            strTemp = strTemp1 + strValue + strTemp2;
            strToParse = strTemp;
          }
          strVarName = "";
          strValue = "";
        }
        else {
          if (nEnd != -1) {
            return strToParse;
          }
        }
      }
    }
    return strToParse;
  }

  private boolean IsVarDelimiter(String strDelimiter, String strToCheck){
    int nDelimiterLength = strDelimiter.length();
    int nToCheckLength = strToCheck.length();

    for (int i = 0; i < nDelimiterLength && i < nToCheckLength; i++) {
      if (strDelimiter.charAt(i) != strToCheck.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  private boolean IsValidVarChar(char cChar){

    if (((cChar >= 'A') && (cChar <= 'Z')) || ((cChar >= 'a') && (cChar <= 'z')) || ((cChar >= '0') && (cChar <= '9')) || (cChar == '-') || (cChar == '_') || (cChar == '.')) { return true; }
    return false;
  }

  private String GetVarValue(String strVarName){
    return strVarName;
  }

  /**
   * Scales a value into units and appends the unit letter. Plain numbers use base 1000 with nPow
   * 1, so K starts at one million: 2,500,000 becomes "2500 K". Bytes use base 1024 with nPow 0, so
   * 3,145,728 becomes "3 MB". nNumberFactor first multiplies the input by the base to that power,
   * so megabyte formats pass 2 and take input in MB. Negative values always stay below the first
   * threshold and print in full.
   */
  private FormatResults FormatBigNumber(double dNumber, int nNumberFactor, boolean bFloat, boolean bByte){
    String strEndUnit = "";
    int nBaseUnit;
    int nPow;
    if (bByte) {
      strEndUnit = "B";
      nBaseUnit = 1024;
      nPow = 0;
    }
    else {
      nBaseUnit = 1000;
      nPow = 1;
    }
    int nNumberOfDigits = 2;

    if(nNumberFactor > 0){
      dNumber *= Math.pow(nBaseUnit, nNumberFactor);
    }

    FormatResults fr;
    if (dNumber < Math.pow(nBaseUnit, 1 + nPow)) {
      // Below the first threshold the float flag chooses between the configured float digits and
      // none, and no unit is added.
      nNumberOfDigits = (bFloat) ? mintNumberOfDigitsForFloatFormat : 0;
      fr = FormatNumber(new Double(dNumber), nNumberOfDigits);
      strEndUnit = "";
    }
    else {
      Double dblNewNumber;
      if (dNumber < Math.pow(nBaseUnit, 2 + nPow)) {
        dblNewNumber = new Double(dNumber / Math.pow(nBaseUnit, 1));
        fr = FormatNumber(dblNewNumber, mintNumberOfDigitsForBigNumberFloatFormat);
        strEndUnit = " K" + strEndUnit;
      }
      else if (dNumber < Math.pow(nBaseUnit, 3 + nPow)) {
        dblNewNumber = new Double(dNumber / Math.pow(nBaseUnit, 2));
        fr = FormatNumber(dblNewNumber, mintNumberOfDigitsForBigNumberFloatFormat);
        strEndUnit = " M" + strEndUnit;
      }
      else if (dNumber < Math.pow(nBaseUnit, 4 + nPow)) {
        dblNewNumber = new Double(dNumber / Math.pow(nBaseUnit, 3));
        fr = FormatNumber(dblNewNumber, mintNumberOfDigitsForBigNumberFloatFormat);
        strEndUnit = " G" + strEndUnit;
      }
      else if (dNumber < Math.pow(nBaseUnit, 5 + nPow)) {
        dblNewNumber = new Double(dNumber / Math.pow(nBaseUnit, 4));
        fr = FormatNumber(dblNewNumber, mintNumberOfDigitsForBigNumberFloatFormat);
        strEndUnit = " T" + strEndUnit;
      }
      else {
        dblNewNumber = new Double(dNumber / Math.pow(nBaseUnit, 5));
        fr = FormatNumber(dblNewNumber, mintNumberOfDigitsForBigNumberFloatFormat);
        strEndUnit = " P" + strEndUnit;
      }
    }
    fr.m_strValue += strEndUnit;
    return fr;
  }

  /**
   * The input is seconds. Under one day the output is HH:MI:SS with a fractional part in the
   * seconds: non-average 5 gives "00:00:05", and average mode drops leading zero units, so 75
   * gives "1:15" and 45 gives "45". From one day on it writes days and hours and drops the
   * fraction, so 90000 gives "1d,1h". strFormat must be one of the six duration formats, or fr
   * stays empty and the parse at the 60-second check throws NumberFormatException.
   */
  private FormatResults FormatDuration(String strValue, String strFormat, boolean bAverage){
    int nDD, nHH, nMI;
    FormatResults fr = new FormatResults(false, "");
    boolean bRegFormat = true;
    boolean bWasNotZero = false;
    Double dOneDay = new Double(60 * 60 * 24);
    Double dOneHour = new Double(60 * 60);
    Double dOneMinute = new Double(60);
    String strSS = "";
    double dMilliSec = 0;

    Double dValue = new Double(strValue);
    if (dValue.compareTo(dOneDay) >= 0) bRegFormat = false;

    if (bRegFormat) dMilliSec = dValue - dValue.intValue();

    nDD = (new Double(dValue / dOneDay)).intValue();
    dValue = new Double(dValue.intValue() % dOneDay.intValue());
    nHH = (new Double(dValue / dOneHour)).intValue();
    dValue = new Double(dValue.intValue() % dOneHour.intValue());
    nMI = (new Double(dValue / dOneMinute)).intValue();
    Double dSS = new Double(dValue.intValue() % dOneMinute.intValue());

    dSS = new Double(dSS + dMilliSec);

    if (strFormat.equals(FormatTypes.DURATION_1.getFormat()) || strFormat.equals(FormatTypes.AVERAGE_DURATION_1.getFormat())) {

      fr = FormatNumber(dSS, 0);
    }

    else if (strFormat.equals(FormatTypes.DURATION_2.getFormat()) || strFormat.equals(FormatTypes.AVERAGE_DURATION_2.getFormat())) {

      fr = FormatNumber(dSS, 1);
    }

    else if (strFormat.equals(FormatTypes.DURATION_3.getFormat()) || strFormat.equals(FormatTypes.AVERAGE_DURATION_3.getFormat())) {

      fr = FormatNumber(dSS, 3);
    }

    strSS = fr.m_strValue;

    // Seconds that round up to 60 restart with the ceiling of the input. For example 59.7 with 0
    // digits rounds to "60", so 60 seconds are formatted again as "00:01:00".
    if ((new Double(fr.m_strValue)).compareTo(new Double(60)) == 0) {
      dValue = Math.ceil(new Double(strValue));
      fr = FormatDuration(dValue.toString(), strFormat, bAverage);
      return fr;
    }

    if (bRegFormat) {
      // HH:MI:SS

      String strTemp = "";// need change to object...

      if ((!bAverage) || (nHH > 0)) {
        fr.m_strValue = new Integer(nHH).toString();

        // bWasNotZero is still false here, so in average mode the hours are not padded.
        if ((!bAverage) || (bWasNotZero)) AddZero(fr, nHH);

        strTemp = fr.m_strValue;
        strTemp += ":";
        bWasNotZero = true;
      }

      if ((!bAverage) || (nMI > 0) || (bWasNotZero == true)) {
        fr.m_strValue = new Integer(nMI).toString();

        if ((!bAverage) || (bWasNotZero)) AddZero(fr, nMI);

        strTemp += fr.m_strValue;
        strTemp += ":";
        bWasNotZero = true;
      }

      fr.m_strValue = strSS;
      if ((!bAverage) || bWasNotZero) {
        AddZero(fr, dSS);
      }

      strTemp += fr.m_strValue;
      fr.m_strValue = strTemp;
    }
    else {
      // DD,HH

      String strTemp = "";

      strTemp = new Integer(nDD).toString();
      strTemp += "d,";

      strTemp += new Integer(nHH).toString();
      // This pads fr, which is overwritten just below, so hours in the day form stay unpadded.
      AddZero(fr, nHH);

      strTemp += "h";

      fr.m_strValue = strTemp;
    }
    return fr;
  }

  /**
   * Adds one leading "0" when the text is below 10, or "00" when it starts with a dot. For example
   * "5.5" becomes "05.5". Only fr's text is examined; dNumber plays no part.
   */
  private void AddZero(FormatResults fr, double dNumber){

    if ((new Double(fr.m_strValue)).compareTo(new Double(10)) < 0) {
      String strTemp = fr.m_strValue;
      if (strTemp.charAt(0) == '.') {
        fr.m_strValue = "00";
        fr.m_strValue += strTemp;
      } else {
        fr.m_strValue = "0";
        fr.m_strValue += strTemp;
      }
    }
  }

  private FormatResults FormatDecode(String strValue){
    // The value is a key into the Resource, and the text it maps to then goes through the same
    // stripping as STRING values.
    return FormatString(_res.get(strValue));
  }

  private FormatResults FormatDate(String strValue, int DateType, boolean bLocalDateTime){

    SimpleDateFormat sdfTarget;
    String strPattern = _arrDateTypeToString[DateType];
    sdfTarget = new SimpleDateFormat (strPattern, Locale.ENGLISH);    
    // bLocalDateTime makes no difference: every date is written in the user's time zone.
    sdfTarget.setTimeZone(_tzUser);

    Date date = null;
    try {
      // sdfAscii has no zone set, so it parses in the JVM default zone, and sdfTarget then writes
      // the instant in _tzUser. Text that cannot be parsed is replaced by the current time rather
      // than N/A.
      date = sdfAscii.parse(strValue);
    } catch (ParseException ex) {
      date = new Date();
    }
    return new FormatResults(false, sdfTarget.format(date));
  }

  public static boolean isLong (String sourceString) {
    
        boolean rc = false;
        
        if (sourceString !=null) {
            Matcher matcher = LONG_PATTERN.matcher(sourceString);
            rc = matcher.matches();
        }
        return rc;
    }
    
  /**
   * Pulls display text out of simple markup. With class="link" it takes the text between the first
   * '>' and "</span>". A "<link" tag gives the text up to "</link>". With an href it takes the
   * text from two characters after the first '=' up to the closing quote and '>', so <a
   * href="x">y</a> gives "x". Any other markup is N/A, plain text passes through, and a missing
   * end marker makes substring throw, which also yields N/A.
   */
  private FormatResults FormatStringHTMLLink(String sourceString)
  {
    try{
      if (sourceString.indexOf("class=\"link\"")!=-1)
      {
        return new FormatResults(false,sourceString.substring(sourceString.indexOf(">")+1,sourceString.indexOf("</span>")));    
      }

      else if (sourceString.indexOf("<link")!=-1)
      {
        return new FormatResults(false,sourceString.substring(sourceString.indexOf(">")+1,sourceString.indexOf("</link>")));
      }

      else if (sourceString.indexOf("href")!=-1)
      {
        return new FormatResults(false,sourceString.substring(sourceString.indexOf("=")+2,sourceString.indexOf("\">")));
      }

      else if ((sourceString.indexOf("<")!=-1) || (sourceString.indexOf(">")!=-1))
      {
        return new FormatResults(true,"N/A");
      }

      else
      {
        return new FormatResults(false,sourceString);
      }
    }catch(Exception e)
    {
      return new FormatResults(true,"N/A");
    }
  }
}
