// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// colours and icons for the picker's own screens. The platform picker used by this stand-in keeps
// its own look, so these values are only stored.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public boolean isChangeStatusBarFontColor;
    public boolean isOpenCompletedNumStyle;
    public boolean isOpenCheckNumStyle;
    public boolean pictureExternalPreviewGonePreviewDelete;
    public int pictureStatusBarColor;
    public int pictureTitleBarBackgroundColor;
    public int pictureCheckNumBgStyle;
    public int pictureFolderCheckedDotStyle;
    public int pictureLeftBackIcon;
    public int pictureCompleteTextColor;
    public int pictureUnCompleteTextColor;
    public int pictureTitleTextColor;
    public int pictureCancelTextColor;
    public int pictureCheckedStyle;
    public int picturePreviewTextColor;
    public int pictureUnPreviewTextColor;
    public int picturePreviewBottomBgColor;
    public int pictureExternalPreviewDeleteStyle;
    public int pictureOriginalControlStyle;
    public int pictureBottomBgColor;
}
