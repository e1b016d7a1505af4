package norrebex;

import com.centerkey.utils.BareBonesBrowserLaunch;

import javax.swing.JMenuItem;

public class ListPopupItem extends JMenuItem {

	private static final long serialVersionUID = 177L;
	private final String url;
	
	/**
	 * url is a template whose "{s}" is replaced by the search text.
	 */
	public ListPopupItem(String searchName, String url) {
		super(searchName);
		this.url = url;
		
	}

	public void runWebSearch(String search) {
		
		// Only whitespace is escaped, as %20; all other characters are inserted unencoded.
		search = search.replaceAll("\\s", "%20");
		
		//Replace the search string in the URL.
		String urlString = url.replace("{s}", search);
		
		//Launch a browser to see the results
		BareBonesBrowserLaunch.openURL(urlString.trim());
		return;
	
	}
}
