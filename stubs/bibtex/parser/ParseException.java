// Stand-in for the BibTeX parser library's ParseException, which NordaNia's parser throws.
package bibtex.parser;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(final String message) {
		super(message);
	}
}
