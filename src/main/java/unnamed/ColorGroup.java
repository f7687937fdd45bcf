package unnamed;

/**
 * Named ranges of hue in degrees, together covering 0 to 359 once. RED wraps around 0.
 */
public enum ColorGroup {
    RED(345, 14),
    ORANGE(15, 44),
    YELLOW(45, 69),
    GREEN(70, 164),
    CYAN(165, 194),
    BLUE(195, 254),
    PURPLE(255, 284),
    PINK(285, 344);

    private final int from;
    private final int to;

    ColorGroup(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Hue must be 0 to 359. For a wrapping range such as RED (345 to 14), 350 and 5 match and 200
     * does not.
     */
    public boolean containsHue(int hue) {
        if (from > to) {
            return hue >= from || hue <= to;
        }
        return hue >= from && hue <= to;
    }
}
