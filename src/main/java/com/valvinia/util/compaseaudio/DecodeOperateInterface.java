package com.valvinia.util.compaseaudio;

/**
 * Progress and end of AudioFunction.DecodeMusicFile, called on the main thread.
 */
public interface DecodeOperateInterface {
    /**
     * @param progress percent done, 0 to 100
     */
    void updateDecodeProgress(int progress);

    void decodeSuccess();

    void decodeFail(String errorMsg);
}
