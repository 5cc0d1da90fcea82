package app.core.mobile.live;

/**
 * Ready-made phrases a viewer can send with one tap.
 */
public class QuickPhrases {
    /**
     * One phrase of the list; content is its text, kept as given.
     */
    public static class Phrase {
        public String content;

        public Phrase(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
