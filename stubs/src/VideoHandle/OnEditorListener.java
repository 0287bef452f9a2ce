// Stand-in for EpMedia's editor listener (progress runs 0 to 100).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
