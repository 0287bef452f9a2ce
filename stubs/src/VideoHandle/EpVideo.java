// Stand-in for EpMedia's EpVideo: a video and the images and texts to put on it.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    private final String videoPath;
    private final List<EpDraw> draws = new ArrayList<>();
    private final List<EpText> texts = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }

    public EpVideo addText(EpText text) {
        texts.add(text);
        return this;
    }
}
