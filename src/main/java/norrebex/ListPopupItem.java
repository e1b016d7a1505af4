package norrebex;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
		
		// The text is URL-encoded, with spaces as %20.
		search = URLEncoder.encode(search, StandardCharsets.UTF_8).replace("+", "%20");
		
		//Replace the search string in the URL.
		String urlString = url.replace("{s}", search);
		
		//Launch a browser to see the results
		BareBonesBrowserLaunch.openURL(urlString.trim());
		return;
	
	}
}
