// Stand-in for Luban (top.zibin.luban), written from this app's callers:
// told on the main thread when compression starts, of each resulting file, and of failures.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
