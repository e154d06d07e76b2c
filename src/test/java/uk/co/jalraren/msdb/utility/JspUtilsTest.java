/*
 * Exercises the JspUtils page helpers in five independent groups: text escaping and BBCode
 * conversion, HTML form fields, request lookups, country and mail data read from a database, and
 * page fetching over HTTP. The request test fakes HttpServletRequest with a dynamic proxy backed
 * by two maps, so no servlet container is needed. The database test writes rows over JDBC at the
 * cliphouse.db.url property and reads them back through JspUtils. The fetch test starts a local
 * HttpServer on the port named in the server.name property, so that property must have the form
 * host:port and the port must be free.
 */
package uk.co.jalraren.msdb.utility;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import uk.co.jalraren.msdb.domain.Country;
import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackType;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.services.referencedata.ReferenceDataService;
import uk.co.jalraren.msdb.services.referencedata.ReferenceDataServiceFactory;

public class JspUtilsTest {

	@Test
	public void textHelpersEscapeBreakAndConvertBBCode() {
		// Only <, > and & are expected to change here, and a null input gives an empty string
		// rather than an exception.
		assertEquals("&lt;b&gt;Tom &amp; Jerry&lt;/b&gt;", JspUtils.escapeHtml("<b>Tom & Jerry</b>"));
		assertEquals("", JspUtils.escapeHtml(null));
		assertEquals("one<br/>two", JspUtils.lineBreaks("one\ntwo"));
		// Raw HTML is escaped (the <script> ends up as &lt;script&gt;) while the BBCode tags
		// become HTML. Tags nested inside [quote] and [code] are converted as well, so [code] does
		// not keep its content literal.
		assertEquals("<b>bold</b> &lt;script&gt; <a href=\"http://a.example/x\">site</a> <img src=\"http://a.example/p.png\"/>"
				+ " <blockquote><i>q</i></blockquote> <pre><u>c</u></pre>",
				JspUtils.bbCodeToHtml("[b]bold[/b] <script> [url=http://a.example/x]site[/url] [img]http://a.example/p.png[/img]"
						+ " [quote][i]q[/i][/quote] [code][u]c[/u][/code]"));
		// Tag names match in any case, and a bare [url] uses its content as both the href and the
		// link text.
		assertEquals("<a href=\"http://a.example\">http://a.example</a>", JspUtils.bbCodeToHtml("[URL]http://a.example[/URL]"));
		// A url whose content holds a double quote is left as BBCode text instead of being turned
		// into a link.
		assertEquals("[url]x\" onclick=\"y[/url]", JspUtils.bbCodeToHtml("[url]x\" onclick=\"y[/url]"));
		// A javascript: target is likewise left as text and not linked.
		assertEquals("[url=javascript:history.back()]back[/url]", JspUtils.bbCodeToHtml("[url=javascript:history.back()]back[/url]"));
		assertEquals("abcdefg", JspUtils.getStringMaxLength("abcdefg", 7));
		// A string over the limit is cut so that the kept part plus "..." fits the limit: for
		// limit 6, that is 3 characters plus 3 dots.
		assertEquals("abc...", JspUtils.getStringMaxLength("abcdefg", 6));
		assertEquals("", JspUtils.getStringMaxLength(null, 6));
		// The one-argument form uses an empty string as its default.
		assertEquals("-", JspUtils.toString(null, "-"));
		assertEquals("", JspUtils.toString(null));
	}

	@Test
	public void formHelpersWriteTheirFields() {
		// Attributes are written in single quotes, and checked and class appear only when the box
		// is checked and a class is given.
		assertEquals("<input type='CHECKBOX' name='n' value='v' checked='true' class='c'/>", JspUtils.checkbox("n", "v", true, "c"));
		assertEquals("<input type='CHECKBOX' name='n' value='v'/>", JspUtils.checkbox("n", "v", false));
		assertEquals("<input type='HIDDEN' name='n' value='v'/>", JspUtils.nonNullHiddenFormField("n", "v"));
		assertEquals("", JspUtils.nonNullHiddenFormField("n", null));
		// The apostrophe becomes &#39; because the value sits inside a single-quoted attribute, so
		// a bare quote would end it early.
		assertEquals("<input type='HIDDEN' name='n' value='O&#39;Brien &amp; Co'/>", JspUtils.nonNullHiddenFormField("n", "O'Brien & Co"));
		// Markup is given only when both values are equal, and two nulls count as no match.
		assertEquals("selected=\"true\"", JspUtils.isSelected("a", "a"));
		assertEquals("", JspUtils.isSelected(null, null));
		assertEquals("checked=\"true\"", JspUtils.isChecked("a", "a"));
		// The trailing space lets several results be joined inside one tag.
		assertEquals("size=\"3\" ", JspUtils.setNonNull("size", "3"));
		assertEquals("", JspUtils.setNonNull("size", null));
		// The textarea content is escaped, and the markup ends with a script that calls
		// limitTextarea with form.field, form.fieldRemaining and the maximum. The markup between
		// these two parts is not checked.
		String textarea = JspUtils.limitTextarea("body", "post", "hi", 200, 4, "box");
		assertTrue(textarea.startsWith("<textarea name=\"body\" wrap=\"physical\" rows=\"4\" class=\"box\""));
		assertTrue(textarea.contains(">hi</textarea>"));
		assertTrue(JspUtils.limitTextarea("body", "post", "x <b> y", 200, 4, "box").contains(">x &lt;b&gt; y</textarea>"));
		assertTrue(textarea.endsWith("<script type=\"text/javascript\">limitTextarea(document.post.body,document.post.bodyRemaining,200);</script>"));
	}

	@Test
	public void requestHelpersReadAttributesParametersAndPacks() {
		Map attributes = new HashMap();
		Map parameters = new HashMap();
		// getAttribute is answered from attributes and every other call from parameters, each
		// keyed on the first argument, so only one-argument calls can be answered.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class},
				(proxy, method, args) -> (method.getName().equals("getAttribute") ? attributes : parameters).get(args[0]));
		attributes.put("a", "attribute");
		parameters.put("a", "ignored");
		parameters.put("p", "parameter");
		// An attribute wins over a parameter of the same name, and a name found in neither gives
		// an empty string.
		assertEquals("attribute", JspUtils.getStringFromRequestAttributeOrParameter(request, "a"));
		assertEquals("parameter", JspUtils.getStringFromRequestAttributeOrParameter(request, "p"));
		assertEquals("", JspUtils.getStringFromRequestAttributeOrParameter(request, "none"));

		ContentPack active = pack("Texture", true);
		// The count is read from the contentPackList attribute and takes only active packs of the
		// matching type name, so 1 of the 2 Texture packs counts.
		attributes.put("contentPackList", Arrays.asList(active, pack("Texture", false), pack("Sound", true)));
		assertEquals(1, JspUtils.getContentPackCount(type("Texture"), request));
		assertEquals(0, JspUtils.getContentPackCount(type("Model"), request));

		assertEquals(Arrays.asList("beta", "publisher", "moderator"), JspUtils.getAllowedUserSystemTags());
		assertEquals(Locale.US, JspUtils.getSelectedLocale(new User(), request));
	}

	private static ContentPackType type(String name) {
		ContentPackType type = new ContentPackType();
		type.setName(name);
		return type;
	}

	private static ContentPack pack(String typeName, boolean active) {
		ContentPack pack = new ContentPack();
		pack.setType(type(typeName));
		pack.setActive(active);
		return pack;
	}

	@Test
	public void countriesAndMailComeFromCliphouse() throws Exception {
		// getCountries is expected to start with Australia, but the form field below lists US, GB
		// and AU first, so the field does not follow the list order. An unknown or null code gives
		// null rather than an exception.
		ReferenceDataService referenceDataService = ReferenceDataServiceFactory.getInstance().getService();
		List countries = referenceDataService.getCountries();
		assertEquals("Australia", ((Country) countries.get(0)).getName());
		assertEquals("United Kingdom", referenceDataService.getCountryByCode("GB").getName());
		assertEquals("US", referenceDataService.getCountryByID(9).getCode());
		assertNull(referenceDataService.getCountryByCode("XX"));
		assertNull(referenceDataService.getCountryByCode(null));

		// The inserted rows are not removed afterwards. Country id 3 must be France for the
		// selected option asserted below, and two of the three messages are unread, which gives
		// the count of 2.
		try (Connection connection = DriverManager.getConnection(ApplicationProperties.getProperty("cliphouse.db.url"), "sa", "");
				Statement statement = connection.createStatement()) {
			statement.execute("insert into members (name, country_id) values ('jspFrench', 3)");
			statement.execute("insert into mail_messages (recipient, is_read) values ('jspFrench', false), ('jspFrench', false), ('jspFrench', true)");
		}
		User member = new User();
		member.setName("jspFrench");
		// The member's country is looked up through the members table by name and marked selected.
		String field = JspUtils.getCountryFormField(member, "wide", true);
		assertTrue(field.startsWith("<select name='country' class='wide'><option value=''></option>"
				+ "<option value='US'>United States</option><option value='GB'>United Kingdom</option><option value='AU'>Australia</option>"));
		assertTrue(field.contains("<option value='FR' selected=\"true\">France</option>"));
		assertEquals(2, JspUtils.getUnreadMailMessageCount(member));
		User stranger = new User();
		stranger.setName("jspNobody");
		// A name with no row gets no selected option and a count of zero.
		assertFalse(JspUtils.getCountryFormField(stranger).contains("selected"));
		assertEquals(0, JspUtils.getUnreadMailMessageCount(stranger));
	}

	@Test
	public void pagesArePulledFromTheServerAndUrls() throws Exception {
		String serverName = ApplicationProperties.getProperty("server.name");
		// The port is the part of server.name after the colon. pullURIContents, given only a path,
		// reaches this same server.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(serverName.split(":")[1])), 0);
		server.createContext("/page", exchange -> {
			// The body holds newlines, and the expected results lack them, so the fetched lines
			// are joined with no separator.
			byte[] body = "<p>one</p>\n<p>two</p>\n".getBytes("UTF-8");
			// The /page context also receives /page/missing, so any other path is answered with
			// 404 while the body is still sent.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// On failure the URI form returns an <em> not-found note naming the path, whereas the
			// URL form returns null.
			assertEquals("<p>one</p><p>two</p>", JspUtils.pullURIContents(null, "/page"));
			assertEquals("<em>Resource /page/missing not found.</em>", JspUtils.pullURIContents(null, "/page/missing"));
			assertEquals("<p>one</p><p>two</p>", JspUtils.pullURLContents("http://" + serverName + "/page"));
			assertNull(JspUtils.pullURLContents("http://" + serverName + "/page/missing"));
		} finally {
			// Stopping with no delay frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
