package uk.co.jalraren.msdb.utility;

/**
 * Turns the text of a post into HTML: the HTML it holds escaped unless
 * accepted, and its BBCode tags converted when BBCode is accepted
 * 
 */
public class ProcessBBCode {

	/** A link's or image's address: http, https, ftp, mailto or none for its scheme; no quotes, angle brackets or square brackets */
	private static final String ADDRESS = "((?:(?:https?|ftp)://|mailto:)[^\"'<>\\[\\]]+?|[^\"'<>\\[\\]:]+?)";

	/** The BBCode tags and the HTML each becomes */
	private static final String[][] TAGS = {
		{"\\[b\\](.*?)\\[/b\\]", "<b>$1</b>"},
		{"\\[i\\](.*?)\\[/i\\]", "<i>$1</i>"},
		{"\\[u\\](.*?)\\[/u\\]", "<u>$1</u>"},
		{"\\[url\\]" + ADDRESS + "\\[/url\\]", "<a href=\"$1\">$1</a>"},
		{"\\[url=" + ADDRESS + "\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>"},
		{"\\[img\\]" + ADDRESS + "\\[/img\\]", "<img src=\"$1\"/>"},
		{"\\[quote\\](.*?)\\[/quote\\]", "<blockquote>$1</blockquote>"},
		{"\\[code\\](.*?)\\[/code\\]", "<pre>$1</pre>"}
	};

	private boolean acceptBBCode;
	private boolean acceptHTML;

	/**
	 * set the acceptBBCode
	 * @param acceptBBCode true to convert BBCode tags into HTML
	 */
	public void setAcceptBBCode(boolean acceptBBCode) {
		this.acceptBBCode = acceptBBCode;
	}

	/**
	 * set the acceptHTML
	 * @param acceptHTML true to keep the HTML a post holds
	 */
	public void setAcceptHTML(boolean acceptHTML) {
		this.acceptHTML = acceptHTML;
	}

	/**
	 * Prepare the text of a post for a page
	 * @param text the text as written
	 * @return the text as HTML
	 */
	public String preparePostText(String text) {
		// Escaping comes before the tags are converted, so the HTML the tags produce is kept. With
		// HTML accepted, null becomes "".
		String html = acceptHTML ? (text == null ? "" : text) : JspUtils.escapeHtml(text);
		if (acceptBBCode) {
			for (int i = 0; i < TAGS.length; i++) {
				// (?is) makes tags case-insensitive and lets them span lines. The lazy match pairs
				// each open tag with the nearest close, so [b][b]x[/b][/b] gives
				// "<b>[b]x</b>[/b]".
				html = html.replaceAll("(?is)" + TAGS[i][0], TAGS[i][1]);
			}
		}
		return html;
	}
}
