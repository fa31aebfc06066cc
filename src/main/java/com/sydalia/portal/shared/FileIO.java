package com.sydalia.portal.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class FileIO {

	public static String read(String strFileName) throws IOException {
		ByteBuffer bbFile = readByteBuffer(strFileName);
		return _byteBufferToString(bbFile); 
	}
	
	/**
		Replaces the token found between strTokenToReplaceStart and strTokenToReplaceEnd with strReplaceWith
		@param strSrcFileName
		@param strTokenToReplaceStart
		@param strTokenToReplaceEnd
		@param strReplaceWith
		@throws IOException
	 */
	public static void replaceFileToken(String strSrcFileName, String strTokenToReplaceStart, String strTokenToReplaceEnd, String strReplaceWith) throws IOException {
		String strFileContent = read(strSrcFileName);
		// Example: content "k=[abc];" with "[" and "]" gives the token "[abc]". Every occurrence
		// of that exact text is replaced. If there is no match, the file is not rewritten.
		String strReplaceToken = getStringToken(strFileContent, strTokenToReplaceStart, strTokenToReplaceEnd);
		if(strReplaceToken.length() == 0) {
			return;
		}
		strFileContent = strFileContent.replace(strReplaceToken, strReplaceWith);
		write(strSrcFileName, strFileContent);
	}
	
	/**
		@param strSrcFileName
		@param strTokenStart
		@param strTokenEnd
		@return token starting after strTokenStart and ending before strTokenEnd
		@throws IOException
	 */
	public static String extractFileToken(String strSrcFileName, String strTokenStart, String strTokenEnd) throws IOException {
		String strFileContent = read(strSrcFileName);
		return extractStringToken(strFileContent, strTokenStart, strTokenEnd);
	}
	
	/**
		@param strSrc
		@param strTokenStart
		@param strTokenEnd
		@return token from strTokenStart up to and including the first character of strTokenEnd
		@throws IOException
		See the extractFileToken method for parameter description 
	 */
	public static String getStringToken(String strSrc, String strTokenStart, String strTokenEnd) throws IOException {
		// Example: "k=[abc];" with "[" and "]" returns "[abc]", which includes only the first
		// character of the end marker. Returns "" when either marker is missing.
		int intStart = strSrc.indexOf(strTokenStart);
		if(intStart > -1) {
			// + strTokenStart.length() to avoid overlaping with strTokenEnd
			int intEnd = strSrc.indexOf(strTokenEnd, intStart + strTokenStart.length());
			if(intEnd > -1) {
				return strSrc.substring(intStart, intEnd +1);
			}
		}
		return "";
	}
	
	/**
		@param strSrc
		@param strTokenStart
		@param strTokenEnd
		@return token starting after strTokenStart and ending before strTokenEnd
		@throws IOException
		See the extractFileToken method for parameter description 
	 */
	public static String extractStringToken(String strSrc, String strTokenStart, String strTokenEnd) throws IOException {
		// Example: "k=[abc];" with "[" and "]" returns "abc". Returns "" when either marker is
		// missing.
		int intStart = strSrc.indexOf(strTokenStart);
		if(intStart > -1) {
			// + strTokenStart.length() to avoid overlaping with strTokenEnd
			int intEnd = strSrc.indexOf(strTokenEnd, intStart + strTokenStart.length());
			if(intEnd > -1) {
				//	+ strTokenStart.length() - start from position after the strTokenStart
				return strSrc.substring(intStart + strTokenStart.length(), intEnd);
			}
		}
		return "";
	}
	
	public static void write(String strFileName, String strContent) throws IOException {
		File file = new File(strFileName);
	    FileChannel fc = new FileOutputStream(file).getChannel();
		// Encodes with the platform default charset. FileOutputStream truncates an existing file.
		ByteBuffer bfFromString = ByteBuffer.wrap(strContent.getBytes());
	    fc.write(bfFromString);
	    fc.close();
	}
	
	/**
		@param strFileName
		@return ByteBuffer smaller than 2 gigabytes
		@throws IOException
	 */
	public static ByteBuffer readByteBuffer(String strFileName) throws IOException {
		File file = new File(strFileName);
	    FileChannel fc = new FileInputStream(file).getChannel();
		// The cast limits files to under 2 GB, since a larger length overflows int.
		int intFileLen = (int)file.length();
		ByteBuffer buff = ByteBuffer.allocateDirect(intFileLen);
		fc.read(buff); 
	    fc.close();
	    // flip sets the limit to the bytes read, so readers see exactly the content.
	    buff.flip();
	    return buff;
	}
	
	public static void writeByteBuffer(String strFileName, ByteBuffer buff) throws IOException {
		File file = new File(strFileName);
	    FileChannel fc = new FileOutputStream(file).getChannel();
	    // Writes from the buffer's position to its limit, so a buffer from readByteBuffer is
	    // written whole.
	    fc.write(buff);
	    fc.close();
	}	
	
	/**
	 * Decodes with the platform default charset, the one write encodes with.
	 */
	private static String _byteBufferToString(ByteBuffer buff) {
		return Charset.defaultCharset().decode(buff).toString();
	}

	
	/**
		Copies the content of strSrcFileName to strTargetFileName<br>
		strTargetFileName file will be created if does not exist
		@param strSrcFileName
		@param strTargetFileName
		@throws IOException
	 */
	public static void copy(String strSrcFileName, String strTargetFileName) throws IOException {
		ByteBuffer bfSrc = readByteBuffer(strSrcFileName); 
		writeByteBuffer(strTargetFileName, bfSrc);
	}
		
	/**
	 * IOException is ignored, so the target may be missing or partial afterwards.
	 */
	public static void tryCopy(String strSrcFileName, String strTargetFileName) {
		try {
			copy(strSrcFileName, strTargetFileName);
		} catch(IOException ioe) {
			
		} 
	}
	
	public static void main(String [] args) {
		try {
			String s = extractFileToken("c:\\t.txt", "<meta http-equiv=\"refresh\" content=\"", "\"");
			System.out.print(s);
		} catch (IOException ioe) {
			
		}		
		
	}
		
}
