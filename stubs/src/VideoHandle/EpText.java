// Stand-in for EpMedia's EpText (the app's variant with moving text and font size): a text to
// write on a video (kept; the stand-in editor writes no text).
package VideoHandle;

/**
 * Only the text can be read back here; position, colour, font, size, motion and time are stored
 * but never read.
 */
public class EpText {
    private int textX;
    private int textY;
    private int moveY;
    private float moveSpeed;
    private Color textColor;
    private String textFont;
    private String text;
    private Time time;
    private int fontSize;

    public enum Color {
        White, Yellow
    }

    public static class Time {
        private final float start;
        private final float end;

        public Time(float start, float end) {
            this.start = start;
            this.end = end;
        }

        public float getStart() {
            return start;
        }

        public float getEnd() {
            return end;
        }
    }

    public EpText() {
    }

    public EpText(int textX, int textY, Color textColor, String textFont, String text, Time time) {
        this(textX, textY, textColor, textFont, text, time, 0);
    }

    public EpText(int textX, int textY, Color textColor, String textFont, String text, Time time, int fontSize) {
        this.textX = textX;
        this.textY = textY;
        this.textColor = textColor;
        this.textFont = textFont;
        this.text = text;
        this.time = time;
        this.fontSize = fontSize;
    }

    public void setMoveText(int textX, int textY, float moveSpeed, int moveY, Color textColor, String textFont,
                            String text, Time time) {
        setMoveText(textX, textY, moveSpeed, moveY, textColor, textFont, text, time, 0);
    }

    public void setMoveText(int textX, int textY, float moveSpeed, int moveY, Color textColor, String textFont,
                            String text, Time time, int fontSize) {
        this.textX = textX;
        this.textY = textY;
        this.moveSpeed = moveSpeed;
        this.moveY = moveY;
        this.textColor = textColor;
        this.textFont = textFont;
        this.text = text;
        this.time = time;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }
}
