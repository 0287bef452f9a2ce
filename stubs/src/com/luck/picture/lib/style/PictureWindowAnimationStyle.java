// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// enter/exit animations of the picker's screens (none: the platform picker animates itself).
package com.luck.picture.lib.style;

public class PictureWindowAnimationStyle {
}
