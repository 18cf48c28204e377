package king.james.bible.android.model;

/**
 * The kind of a mark. It is stored in "type_str" by name.
 */
public enum BookSpanType {
    Bookmark,
    Note,
    HighlightYellow,
    HighlightGreen,
    HighlightBlue,
    HighlightPink;

    public static String[] getHighlights() {
        return new String[]{HighlightYellow.name(), HighlightGreen.name(), HighlightBlue.name(), HighlightPink.name()};
    }

    /**
     * Returns null for a name that is not a constant's.
     */
    public static BookSpanType getEnum(String name) {
        for (BookSpanType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
