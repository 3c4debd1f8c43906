package motivation;

/**
 * Tells which language's quotes to read.
 */
public interface LanguageProvider {
    /**
     * True selects the English quotes.
     */
    boolean isEnglish();
}
