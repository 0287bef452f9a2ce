// Stand-in for EpMedia's EpDraw: an image to overlay on a video (kept; the stand-in editor
// draws nothing).
package VideoHandle;

public class EpDraw {
    private final String picPath;
    private final int picX;
    private final int picY;
    private final float picWidth;
    private final float picHeight;
    private final boolean isAnimation;
    private final int startTime;
    private final int endTime;

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean isAnimation,
                  int startTime, int endTime) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getPicPath() {
        return picPath;
    }
}
