package ph.raldevel.webcom;

/**
 * web common manager
 */
public class WebComManager {

	public static final int	WEB_COM_WEBSERVICE	= 0;
	public static final int	WEB_COM_JSON		= 1;

	/**
	 * Every mType, including WEB_COM_JSON, returns a new WebService.
	 */
	public static IWebComRequest getWebCom(int mType) {
		switch (mType) {
		default:
		case WEB_COM_WEBSERVICE:
			return new WebService();
		}
	}
}
