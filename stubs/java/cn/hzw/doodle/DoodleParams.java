// Stand-in for the app's modified copy of the Doodle editor (cn.hzw.doodle): editor options.
package cn.hzw.doodle;

import java.io.Serializable;

public class DoodleParams implements Serializable {
    public boolean mIsFullScreen;
    public String mImagePath;
    /** Pen width, in screen dp. */
    public float mPaintUnitSize;
    public int mPaintColor;
    /** Scaling and moving are not offered by this stand-in. */
    public boolean mSupportScaleItem;
}
