package com.sydalia.portal.wsinterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.log4j.Logger;

public abstract class GenericWS implements GenericWSInterface {

	public static final Logger m_logger = Logger.getLogger(GenericWS.class.getName());
	
	
	@Override
	public WSResponse sdsGetAdapterProperties() throws RemoteException {
	
		StringBuffer s = new StringBuffer();
		WSResponse res;
		
		// gets the user current dir
    	String dir = System.getProperty("user.dir");
    	m_logger.debug("adapterGetAdapterProperties_dir" +dir);
    	
    	// cut bin
    	if (dir.endsWith("/bin")  || dir.endsWith("\\bin")) {
    		// Both "/bin" and "\bin" are four characters, so "/opt/tomcat/bin" becomes
    		// "/opt/tomcat".
    		dir = dir.substring(0, dir.length()-4); 
    	}
    		
    	// gets the war file name
    	URL url = getClass().getProtectionDomain().getCodeSource().getLocation();
    	String [] arrFile = url.getFile().split("/");
    	// In a web application the code source is <webapp>/WEB-INF/classes/ or a jar in
    	// <webapp>/WEB-INF/lib, so the name is the folder that holds WEB-INF. Elsewhere it is the last
    	// named segment, since split drops trailing empty strings.
    	int intWebInf = Arrays.asList(arrFile).lastIndexOf("WEB-INF");
    	String strClassName = arrFile[intWebInf > 0 ? intWebInf - 1 : arrFile.length -1];
    	String strWebappName = strClassName.replace(".class", "");
    		
    	// build the path
    	String filePath = dir + "/webapps" + "/" + strWebappName + "/" + "WEB-INF/" + strWebappName + ".xml";
    	m_logger.debug("properties_path" + filePath);
    			
    	try {
    		File file = new File(filePath);
            Scanner scanner = new Scanner(file);
            while (scanner.hasNext()) {
                // Each token is joined with one space, so line breaks are lost and the text starts
                // with a space.
                s.append(" "+scanner.next());
            }
            scanner.close();
            m_logger.debug(s);
            // "0" marks success; failures return an error key and null content.
            res = new WSResponse("0", s.toString());
    	}catch(FileNotFoundException e) {
    		m_logger.debug(e.toString());
    		res = new WSResponse("ws.error.sdsGetAdapterProperties.FileNotFoundException", null);
    	}catch(Exception e) {
    		m_logger.debug(e.toString());
    		res = new WSResponse("ws.error.sdsGetAdapterProperties.internalError", null);
    	}

		return res;				
	}
	

	
}
