package com.ObneTia;

import android.graphics.Matrix;
import android.graphics.Point;

public class CUiPic extends CUiBase
{
    static Matrix	mtxScaled	= new Matrix(); // game to screen scale

    public CUiPic(int id_drawable)
    {
        super();
        // -1 gives a picture without a bitmap until SetEffect hands one in.
        SetEffect(ImageHW.GetBmp(id_drawable));
    }

    @Override public void OnPaint(Point pt)
    {
        super.OnPaintPre();
        if(m_isShow && m_bmpArea!=null) CGV.cv.drawBitmap(m_bmpArea, pt.x+m_ptPos.x, pt.y+m_ptPos.y, null);
        super.OnPaint(pt);
    }
}
