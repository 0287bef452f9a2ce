package com.valvinia.util.compaseaudio;

/**
 * Progress and end of AudioFunction.BeginComposeAudio, called on the main thread.
 */
public interface ComposeAudioInterface {
    /**
     * @param progress percent done, 0 to 100
     */
    void updateComposeProgress(int progress);

    void composeSuccess();

    void composeFail();
}
