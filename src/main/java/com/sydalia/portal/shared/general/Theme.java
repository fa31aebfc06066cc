package com.sydalia.portal.shared.general;

import com.liferay.portal.model.ColorScheme;
import com.liferay.portal.theme.ThemeDisplay;
import com.sydalia.portal.shared.Util;

import java.awt.Color;
import java.io.File;

import javax.portlet.PortletRequest;

/**
 * 	Class that holds the liferay theme and style definitions (color schemas, 
 * 	images path, colors ...).
 */
public class Theme
{
	private ColorScheme 	_colorSchema = null;
	private ThemeDisplay 	_themeDisplay = null;
	private String 			_strImagesPath = null;
	
	public Theme(PortletRequest renderRequest)
	{
		String strLightWebAppName;
		
		strLightWebAppName = renderRequest.getPortletSession().getPortletContext().getPortletContextName();
		// The images URL is built from the portlet context name, e.g. context "reports" gives
		// "/reports/images/", to which the theme id or "default/" is added.
		_strImagesPath = "/" + strLightWebAppName + "/images/";
		
		// Outside Liferay 4.2+ the theme display and color scheme stay null and images always come
		// from the default folder.
		if (Util.runningInLiferay42Plus(renderRequest))
		{
			String strThemeName;
			
			_themeDisplay = (ThemeDisplay) renderRequest.getAttribute("THEME_DISPLAY");
			_colorSchema = _themeDisplay.getColorScheme();
			strThemeName = _themeDisplay.getTheme().getThemeId();
			
			/*	Use theme images only if tey exist	*/
			if (_checkThemeImagesFolderExistence(strLightWebAppName, strThemeName))
			{
				_strImagesPath = _strImagesPath + strThemeName + "/";
				// Returning here skips the default suffix, leaving "/{context}/images/{themeId}/".
				return;
			}
		}
		
		_strImagesPath = _strImagesPath + "default/";
	}
		
	/**
	 * 		Check if the folder with the theme name exist inside the webapp images folder, 
	 * 	this way we should be able to deal with default themes and custom themes without a problem
	 *
	 * 	@return boolean if the folder exists
	 */
	private boolean _checkThemeImagesFolderExistence(String strLightWebAppName, String strThemeName)
	{
		String strAppAbsImagesPath;
		File fileThemeFolder;
		
		strAppAbsImagesPath = Util.STR_ABS_SERVER_PATH + File.separator + "webapps" + File.separator + strLightWebAppName + 
							  File.separator + "images" + File.separator;
		
		fileThemeFolder = new File(strAppAbsImagesPath + strThemeName);
	
		return fileThemeFolder.exists();
	}
	
	/**
	 * 	This method return the path to the theme-customized images with respect to the 
	 * 	application context: /{APP_CONTEXT}/images/{THEME_NAME}/ or /{APP_CONTEXT}/images/default/
	 */
	public String getImagesPath()
	{
		return _strImagesPath;
	}
	
	/**
	 * 	@TODO when use theme capabilities should be coded 
	 * 	Get the portlet foreground color
	 */
	public Color getPortletFg()
	{
		return Util.htmlColorToJColor("#000000");
	}

	/**
	 * 	@TODO when use theme capabilities should be coded 
	 * 	Get the portlet background color
	 */
	public Color getPortletBg()
	{
		return Util.htmlColorToJColor("#FFFFFF");
	}

	/**
	 * 	@TODO review value
	 *  Get the portlet Resolution
	 */
	public int getResolution()
	{
		return 1150;
	}
}
