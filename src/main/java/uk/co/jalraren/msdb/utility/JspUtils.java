/*
 * Static helpers called from JSP format tags that turn values into HTML fragments: attribute
 * strings, hidden fields, checkboxes, a length-limited textarea, a country select list, and
 * escaped or BBCode-converted text. Some helpers also call services: the shopping basket service,
 * the reference data country list, CliphouseUtils for a member's country and unread mail, and HTTP
 * GETs against this server or any URL. Failures in these lookups are logged and replaced with a
 * fallback value (null, zero, an empty string or a notice), so a page can still render. The only
 * shared state is the BBCode processor, which is configured once when the class loads.
 */
package uk.co.jalraren.msdb.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import uk.co.jalraren.msdb.domain.Country;
import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackType;
import uk.co.jalraren.msdb.domain.shopping.ShoppingBasket;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.services.referencedata.ReferenceDataService;
import uk.co.jalraren.msdb.services.referencedata.ReferenceDataServiceFactory;
import uk.co.jalraren.msdb.services.shopping.ShoppingBasketService;
import uk.co.jalraren.msdb.services.shopping.ShoppingBasketServiceFactory;

/**
 * These methods to get used by Jsp format tags
 * 
 */

public class JspUtils {

	/**
	 * Every bbCodeToHtml call uses this one processor. The static block below sets it to accept
	 * BBCode and not HTML before any call can reach it.
	 */
	private static final ProcessBBCode bbCodeProcessor = new ProcessBBCode();

	static {
		bbCodeProcessor.setAcceptBBCode(true);
		bbCodeProcessor.setAcceptHTML(false);
	}

	/**
	 * Returns deflt only for null; any other object, including an empty string, gives its own
	 * toString.
	 */
	public static String toString(Object o, String deflt) {
		if (o == null) {
			return deflt;
		}
		return o.toString();
	}

	public static String toString(Object o) {
		return toString(o, "");
	}

	/**
	 * Builds a fragment such as id="x" with a trailing space, ready to drop into a tag, so
	 * setNonNull("id", "x") gives id="x" followed by a space. A null value gives an empty string,
	 * which leaves the attribute out.
	 */
	public static String setNonNull(String name, String value) {
		return value!=null? name + "=\"" + value + "\" ":"";
	}
	
	/**
	 * Returns text when name equals value and an empty string otherwise; a null name always gives
	 * the empty string. For example, the two-argument isSelected("GB", "GB") gives
	 * selected="true".
	 */
	public static String isSelected(String name, String value, String text) {
		return name!=null && name.equals(value)? text:"";
	}
	
	public static String isSelected(String name, String value) {
		return isSelected(name, value, "selected=\"true\"");
	}
	
	public static String isChecked(String name, String value) {
		return isSelected(name, value, "checked=\"true\"");
	}
	
	/**
	 * Use this to pass on a form field 
	 * with a non-null value to another form using a hidden field.
	 *
	 */
	public static String nonNullHiddenFormField(String name, String value) {
		StringBuffer html = new StringBuffer();

		if(value!=null) {
			html.append("<input type='HIDDEN' name='");
			html.append(name);
			html.append("' value='");
			// Escaping runs before the apostrophe replacement, so the & in &#39; is not turned
			// into &amp;. Apostrophes need their own step because the value sits in a
			// single-quoted attribute and escapeHtml leaves quotes alone.
			html.append(escapeHtml(value).replace("'", "&#39;"));
			html.append("'/>");
		}
		
		return html.toString();
	}
	
	
	/**
	 * A request attribute takes precedence over a posted parameter of the same name. A field found
	 * in neither gives an empty string, never null. The attribute is cast to String, so a
	 * non-String attribute under that name throws ClassCastException.
	 */
	public static String getStringFromRequestAttributeOrParameter(HttpServletRequest request, String fieldName) {
		String value  = (String)request.getAttribute(fieldName);
		if(value==null) {
			value = request.getParameter(fieldName);
		}
		if(value==null) {
			value = "";
		}
		return value;
	}
	
	public static String checkbox(String name, String value, boolean checked) {
		return checkbox(name, value, checked, null);
	}
	
	/**
	 * A null cssClass leaves out the class attribute; name and value are written exactly as given.
	 */
	public static String checkbox(String name, String value, boolean checked, String cssClass) {
		StringBuffer html = new StringBuffer();

		html.append("<input type='CHECKBOX' name='");
		html.append(name);
		html.append("' value='");
		html.append(value);
		html.append("'");
		if(checked) {
			html.append(" checked='true'");
		}
		if(cssClass!=null) {
			html.append(" class='");
			html.append(cssClass);
			html.append("'");
		}
		html.append("/>");
		
		return html.toString();
	}
	
	
	/**
	 * Emits a textarea, a read-only counter input named name plus "Remaining", and an inline
	 * script. The same limitTextarea(field, counter, maxLength) call runs on key down, on key up
	 * and once right after rendering, so the counter is filled before the first keystroke. The
	 * call addresses document.formName, so formName must match the enclosing form's name, and the
	 * page must define the limitTextarea JavaScript function.
	 */
	public static String limitTextarea(String name, String formName, String value, int maxLength, int rows, String cssClass) {
		StringBuffer html = new StringBuffer();
		StringBuffer js = new StringBuffer();
		
		js.append("limitTextarea(document.");
		js.append(formName);
		js.append(".");
		js.append(name);
		js.append(",document.");
		js.append(formName);
		js.append(".");
		js.append(name);
		js.append("Remaining,");
		js.append(maxLength);
		js.append(");");
		
		html.append("<textarea name=\"");
		html.append(name);
		html.append("\" wrap=\"physical\" rows=\"");
		html.append(rows);
		html.append("\" class=\"");
		html.append(cssClass);
		html.append("\" onKeyDown=\"");
		html.append(js.toString());
		html.append("\" onKeyUp=\"");
		html.append(js.toString());
		html.append("\">");
		// The current value is escaped so that text containing < or & shows literally inside the
		// textarea and cannot close it or turn into an entity.
		html.append(escapeHtml(value));
		html.append("</textarea>");
		html.append("<div class=\"");
		html.append(cssClass);
		html.append("Remaining\">");
		html.append("<input readonly=\"true\" type=\"TEXT\" name=\"");
		html.append(name);
		html.append("Remaining\" size=\"4\" maxlength=\"4\"></input>");
		html.append("</div>");
		html.append("<script type=\"text/javascript\">");
		html.append(js.toString());
		html.append("</script>");
		
		return html.toString();
	}
	
	
	
	
	
	/**
	 * Reads one character at a time and replaces only <, > and &, so a<b&c becomes a&lt;b&amp;c.
	 * Quotes pass through unchanged. A null input gives an empty string.
	 */
	public static String escapeHtml(String html) {
		if(html==null) {
			return "";
		}
		Logger logger = Logger.getLogger(JspUtils.class.getName());

		StringWriter stringWriter = new StringWriter();
		StringReader htmlReader = new StringReader(html);

		int c = 0;
		try {
			while (c != -1) {
				c = htmlReader.read();
				if (c != -1) {
					if (c == '<') {
						stringWriter.write("&lt;");
					} else if (c == '>') {
						stringWriter.write("&gt;");
					} else if (c == '&') {
						stringWriter.write("&amp;");
					} else {
						stringWriter.write(c);
					}
				}
			}
		} catch (IOException ioe) {
			logger.error("HTML escaping error", ioe);
		}

		return stringWriter.toString();
	}
	
	/**
	 * Replaces each \n with <br/> and copies every other character, including any \r before it.
	 * Unlike escapeHtml it does not accept null, because StringReader rejects a null string.
	 */
	public static String lineBreaks(String text) {
		Logger logger = Logger.getLogger(JspUtils.class.getName());

		StringWriter stringWriter = new StringWriter();
		StringReader textReader = new StringReader(text);

		int c = 0;
		try {
			while (c != -1) {
				c = textReader.read();
				if (c != -1) {
					if (c == '\n') {
						stringWriter.write("<br/>");
					} else {
						stringWriter.write(c);
					}
				}
			}
		} catch (IOException ioe) {
			logger.error("Error adding HTML linebreaks", ioe);
		}

		return stringWriter.toString();
	}

	public static String bbCodeToHtml(String bbCode) {
		return bbCodeProcessor.preparePostText(bbCode);
	}

	public static User updateUserLastActiveDate(User user) {
		return null;
	}
	
	/**
	 * Truncates to exactly maxLength characters, with the last three replaced by an ellipsis:
	 * "abcdefgh" with maxLength 6 gives "abc...". A string already within the limit comes back
	 * unchanged, as does any string when maxLength is 3 or less. Null becomes an empty string.
	 */
	public static String getStringMaxLength(String s, int maxLength) {
		if(s==null) {
			s = "";
		}
		String ret = s; 
		if(s.length()>maxLength && maxLength>3) {
			ret=s.substring(0,maxLength-3)+"...";
		}
		return ret;
	}
	
	/**
	 * Returns the user's stored basket, or creates and saves an empty basket tied to the user when
	 * none exists. A null user gives null. Exceptions are only logged: a failure during the lookup
	 * returns null, while a failure during the save returns the newly built basket.
	 */
	public static ShoppingBasket getShoppingBasket(User user) {
		Logger logger = Logger.getLogger( JspUtils.class.getName() );
		
		ShoppingBasket shoppingBasket = null;
		if(user!=null) {
			try {
				ShoppingBasketService shoppingBasketService = ShoppingBasketServiceFactory.getInstance().getService();
				
				shoppingBasket = shoppingBasketService.get(user);
				
				if(shoppingBasket == null) {
					shoppingBasket = new ShoppingBasket();
					shoppingBasket.setUser(user);
					shoppingBasketService.save(shoppingBasket);
				}
				
			}
			catch(Exception e) {
				logger.warn("Failed to retrieve ShoppingBasket for User " + user.getId(), e);
			}
		}
		return shoppingBasket;
	}
	
	public static String pullURIContents(HttpServletRequest request, String uri) {

		// The URI is appended to the server.name application property over plain HTTP, so it must
		// begin with a slash.
		String urlString = "http://" + ApplicationProperties.getProperty("server.name") + uri;
		
		StringBuffer responseBuffer = null;
		
		try {
		  URL url = new URL(urlString);
		  HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		  connection.setRequestMethod("GET");
		  
		  BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		  responseBuffer = new StringBuffer();
		
		  String line = null;
	
		  // readLine strips line terminators, so the lines are joined with no separator between
		  // them.
		  while ( (line = in.readLine()) != null ) {
		      responseBuffer.append(line);
		  }
		  
		  in.close();
		}
		catch(Exception e) {
			// Any failure, including a malformed URL or an HTTP error status, replaces the content
			// with an inline notice naming the URI; nothing is thrown.
			responseBuffer = new StringBuffer("<em>Resource " + uri + " not found.</em>");
		}
		
		return responseBuffer.toString();
	}

	/**
	 * Performs the same GET as pullURIContents but for a full URL, again joining lines without
	 * separators. Any failure returns null instead of a notice, so callers must check for null.
	 */
	public static String pullURLContents(String urlString) {
		StringBuffer responseBuffer = new StringBuffer();
		
		try {
		  URL url = new URL(urlString);
		  HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		  connection.setRequestMethod("GET");
		  
		  BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		  
		  String line = null;
	
		  while ( (line = in.readLine()) != null ) {
		      responseBuffer.append(line);
		  }
		  
		  in.close();
		}
		catch(Exception e) {
			return null;
		}
		
		return responseBuffer.toString();
	}
	
	/**
	 * Splits the user.system.tags property on commas without trimming, so "a,b" gives [a, b] but
	 * "a, b" keeps the leading space in " b". A missing or empty property gives an empty list.
	 */
	public static List getAllowedUserSystemTags() {
		List list = new ArrayList();
		String tagListString = ApplicationProperties.getProperty("user.system.tags");
		if(tagListString!=null && tagListString.length()>0) {
			String[] tagArray = tagListString.split(",");
			for(int i=0; i<tagArray.length; i++) {
				list.add(tagArray[i]);
			}
		}
		return list;
	}


	/**
	 * Counts the active entries in the contentPackList request attribute whose type equals the
	 * given type. Every element must be a ContentPack. When the attribute is absent the count is
	 * 0.
	 */
	public static int getContentPackCount(ContentPackType type, HttpServletRequest request) {
		int count=0;
		List contentPackList = (List)request.getAttribute("contentPackList");
		if(contentPackList!=null) {
			for(int i=0; i<contentPackList.size(); i++) {
				ContentPack contentPack = (ContentPack)contentPackList.get(i);
				if(contentPack.isActive()) {
					if(contentPack.getType().equals(type)) {
						count++;
					}
				}
			}
		}

		return count;
	}

	public static Locale getSelectedLocale(User user, HttpServletRequest request) {
		Locale selectedLocale = null;
		
		// The user's own locale is not used; always en_US
		selectedLocale = new Locale("en", "US");
		
		return selectedLocale;
	}
	
	public static String getCountryFormField(User user) {
		return getCountryFormField(user, null, false);
	}

	/**
	 * Looks up the member's country by user name. A null user, a failed lookup or no country
	 * leaves the code null, so the select renders with nothing preselected.
	 */
	public static String getCountryFormField(User user, String cssClass, boolean allowEmptyValue) {
		Logger logger = Logger.getLogger(JspUtils.class.getName());

		String selectedCountryCode = null;
	    
		if(user!=null) {
			

			Country userCountry = null;
			try {
				userCountry = CliphouseUtils.getInstance().getMemberCountry(user.getName());
			} catch (Exception e) {
				logger.error("Unable to get User country", e);
			}
						
			if(userCountry!=null) {
				selectedCountryCode = userCountry.getCode();
			}
		}
		return getCountryFormField(selectedCountryCode, cssClass, allowEmptyValue);
			
	}

	public static String getCountryFormField(String selectedCountryCode) {
		return getCountryFormField(selectedCountryCode, null, false);
	}

	/**
	 * Builds a select named country from the reference data list. If the list cannot be loaded,
	 * the result is an empty string rather than an empty select.
	 */
	public static String getCountryFormField(String selectedCountryCode, String cssClass, boolean allowEmptyValue) {
		Logger logger = Logger.getLogger(JspUtils.class.getName());
		
		StringBuffer html = new StringBuffer();
		
		List countryList = null;

		try {
			ReferenceDataService referenceDataService = ReferenceDataServiceFactory.getInstance().getService();
			countryList = referenceDataService.getCountries();
		} catch (Exception e) {
			logger.error("Unable to get country list", e);
		}
		
		if(countryList!=null) {
 
			// US is moved first so that the GB move below, which inserts at index 1, lands right
			// after it; if US is absent, GB goes behind whatever country is first. Each loop
			// breaks right after its move because the indices have shifted. Both moves reorder the
			// list returned by the service in place.
			for(int i=0; i<countryList.size(); i++) {
				Country country = (Country)countryList.get(i);
				if("US".equals(country.getCode())) {
					// Move the US to the top of the list
					countryList.remove(country);
					countryList.add(0,country);
					break;
				}
			}
 
			for(int i=0; i<countryList.size(); i++) {
				Country country = (Country)countryList.get(i);
				if("GB".equals(country.getCode())) {
					// Move the UK to second place in the list
					countryList.remove(country);
					countryList.add(1,country);
					break;
				}
			}
			
			html.append("<select name='country'");
			
			if(cssClass!=null) {
				html.append(" class='");
				html.append(cssClass);
				html.append("'");
			}
			html.append(">");
			
			if(allowEmptyValue) {
				html.append("<option value=''></option>");
			}
			
			for(int i=0; i<countryList.size(); i++) {
				Country country = (Country)countryList.get(i);
			    String selectedAttribute = "";
			    // A null selectedCountryCode matches no country, so no option is marked and the
			    // browser shows the first one: the empty option when allowed, otherwise US if
			    // present.
			    if(country.getCode().equals(selectedCountryCode)) {
			    	selectedAttribute = " selected=\"true\"";
			    }
				html.append("<option value='");
				html.append(country.getCode());
				html.append("'");
				html.append(selectedAttribute);
				html.append(">");
				html.append(country.getName());
				html.append("</option>");
			}
			
			html.append("</select>");
		}
		
		return html.toString();
	}

	/**
	 * Returns 0 for a null user or when CliphouseUtils fails, so a page can show the count without
	 * further checks.
	 */
	public static int getUnreadMailMessageCount(User user) {
		Logger logger = Logger.getLogger(JspUtils.class.getName());
		
		int count = 0;
		if(user!=null) {
			try {
				CliphouseUtils cliphouseUtils = CliphouseUtils.getInstance();
				count = cliphouseUtils.getUnreadMailMessageCount(user.getName());
			}
			catch(Exception e) {
				logger.warn("Unable to get unread mail message count from Cliphouse", e);
			}
		}
		return count;
	}
	
}
