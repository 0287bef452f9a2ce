/*
 * Loads downloadable typefaces and caches them by font id for text views. getAllDiscoFontList gets
 * the font list through VipNetController and keeps it in memory for reuse. getTypefaceById finds
 * the entry with the requested id and has DiscoFileDownManager download its file. It then builds a
 * Typeface from the local path and caches both the typeface and the path. setTextViewTypeface sits
 * on top: it resets views for ids 0 and 1 and otherwise applies whatever getTypefaceById delivers.
 * All state lives in the instance returned by getInstance, so every caller going through it shares
 * the list and both caches.
 */
package com.valvinia.manager;

import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import com.valvinia.bean.DiscoFontInfo;
import com.valvinia.manager.net.VipNetController;
import com.valvinia.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoFontManager {
    private static final String TAG = "DiscoFontManager";


    /**
     * Null until the first successful list request. A null or empty value makes
     * getAllDiscoFontList ask the network again, so an empty server answer is never treated as
     * cached.
     */
    private List<DiscoFontInfo> mDiscoFontInfoListAll; // 所有字体信息列表

    // 字体缓存，key 为字体 id
    private Map<Integer, Typeface> mapFontKey = new HashMap<Integer, Typeface>();
    /**
     * Local file path of each downloaded font. It is written together with mapFontKey, so a cache
     * hit can still report where the font file lives.
     */
    private Map<Integer, String> mapFontPath = new HashMap<Integer, String>();


    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static DiscoFontManager mInstance;


    /**
     * The first call creates the instance and later calls return that same object, so the font
     * list and both caches are shared.
     */
    public static DiscoFontManager getInstance() {
        if (mInstance == null) {
            mInstance = new DiscoFontManager();
        }
        return mInstance;
    }


    /**
     * 获取所有字体列表
     *
     * @param listener
     */
    public void getAllDiscoFontList(final VipNetController.GetVipDiscoFontListener listener) {
        // A null listener makes the call do nothing at all, not even a network request.
        if (null != listener) {
            // Only a missing or empty list triggers a request; otherwise the held list is handed
            // back synchronously, before this method returns.
            if (null == mDiscoFontInfoListAll || mDiscoFontInfoListAll.size() <= 0) {
                VipNetController.getInstance().executeGetDiscoFontList(new VipNetController.GetVipDiscoFontListener() {
                    @Override
                    public void onGetVipDiscoFontSuccess(List<DiscoFontInfo> discoFontInfoList) {
                        // Whatever arrives is stored, even an empty list, in which case the next
                        // call fetches again.
                        mDiscoFontInfoListAll = discoFontInfoList;
                        listener.onGetVipDiscoFontSuccess(mDiscoFontInfoListAll);
                    }

                    @Override
                    public void onGetVipDiscoFontError(String error) {
                        // On failure the stored list is left as it was, a toast is shown, and the
                        // error string is passed to the caller.
                        ToastUtil.show("网络错误");
                        listener.onGetVipDiscoFontError(error);
                    }
                });
            } else {
                listener.onGetVipDiscoFontSuccess(mDiscoFontInfoListAll);
            }
        }
    }


    /**
     * 设置 TextView Typeface，字体 id 为 0 或 1 时使用默认字体
     *
     * @param discoFontId
     * @param tvs
     */
    public void setTextViewTypeface(int discoFontId, final TextView... tvs) {
        // Ids 0 and 1 select the system font: passing null to setTypeface resets each view to the
        // default.
        if (discoFontId == 0 || discoFontId == 1) {
            for (int i = 0; i < tvs.length; i++) {
                TextView tv = tvs[i];
                tv.setTypeface(null);
            }
        } else {
            // On a cache miss the callback fires only after the list fetch and download finish, so
            // the views change font later, not during this call.
            getInstance().getTypefaceById(discoFontId, new DiscoFontManagerListener() {
                @Override
                public void onGetTypefaceOK(int discoFontId, Typeface discoTypeface, String path) {
                    for (int i = 0; i < tvs.length; i++) {
                        TextView tv = tvs[i];
                        tv.setTypeface(discoTypeface);
                    }
                }

                // Download errors are ignored, so the views keep whatever typeface they already
                // had.
                @Override
                public void onGetTypefaceError(String error) {
                }
            });
        }
    }

    /**
     * On a cache hit the listener is called synchronously with the stored path. On a miss the font
     * list is fetched, the matching file is downloaded, and the result is cached. If no entry has
     * this id, the default typeface is handed back (with no path); if the list request fails, the
     * listener is never called.
     */
    public void getTypefaceById(final int discoFontId, final DiscoFontManagerListener discoFontManagerListener) {
        // The cache is keyed by font id; a hit skips both the list request and the download.
        Typeface typeface = mapFontKey.get(discoFontId);
        if (null != typeface) {
            if (null != discoFontManagerListener) {
                discoFontManagerListener.onGetTypefaceOK(discoFontId, typeface, mapFontPath.get(discoFontId));
            }
        } else {
            getAllDiscoFontList(new VipNetController.GetVipDiscoFontListener() {
                @Override
                public void onGetVipDiscoFontSuccess(List<DiscoFontInfo> discoFontInfoList) {
                    // Linear scan of the list; if several entries share the id, only the first one
                    // is used.
                    for (DiscoFontInfo info : discoFontInfoList) {
                        if (info.getDiscoFontId() == discoFontId) {
                            DiscoFileDownManager.getInstance().startDown(info.getDiscoFontFileUrl(), new DiscoFileDownManager.DiscoFileDownManagerListener() {
                                @Override
                                public void onFileDownOK(String discoFileId, String downDiscoFileLocalPath, Uri downDiscoFileLocalUri) {
                                    Typeface discoFontTypeface = Typeface.createFromFile(downDiscoFileLocalPath);
                                    // Both maps are filled only after createFromFile succeeds, so
                                    // a later cache hit always has a matching path.
                                    mapFontKey.put(discoFontId, discoFontTypeface);
                                    mapFontPath.put(discoFontId, downDiscoFileLocalPath);
                                    if (null != discoFontManagerListener) {
                                        discoFontManagerListener.onGetTypefaceOK(discoFontId, discoFontTypeface, downDiscoFileLocalPath);
                                    }
                                }

                                @Override
                                public void onFileDownProgress(int finishedSize, int mTotalSize) {

                                }

                                @Override
                                public void onFileDownError(String errorInfo) {
                                    if (null != discoFontManagerListener) {
                                        discoFontManagerListener.onGetTypefaceError(errorInfo);
                                    }
                                }
                            });
                            // Leaves the scan after the first match, so the default-typeface
                            // fallback below runs only when no entry matched.
                            return;
                        }
                    }
                    if (null != discoFontManagerListener) {
                        discoFontManagerListener.onGetTypefaceOK(discoFontId, Typeface.DEFAULT, null);
                    }
                }

                @Override
                public void onGetVipDiscoFontError(String error) {
                    ToastUtil.show("网络错误");
                }
            });
        }
    }


    /**
     * Callback for getTypefaceById. fontPath is null when Typeface.DEFAULT is returned because no
     * list entry had the id.
     */
    public interface DiscoFontManagerListener {
        void onGetTypefaceOK(int discoFontId, Typeface discoTypeface, String fontPath);

        void onGetTypefaceError(String error);
    }
}
