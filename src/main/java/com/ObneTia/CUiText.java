/*
 * Draws one string with its baseline at the widget's position, offset by the parent point. The
 * Paint is set once in the constructor; SetText only swaps the string, and the next OnPaint draws
 * it.
 */
package com.ObneTia;

import android.graphics.Paint;
import android.graphics.Point;

public class CUiText extends CUiBase
{
    Paint	m_pntShow	= new Paint();
    String	m_strShow	= "";

    /**
     * align: 0 left, 1 centre, 2 right of the position, which is the text's baseline.
     */
    public CUiText(float size, int color, int align)
    {
        super();
        m_pntShow.setAntiAlias(true);
        m_pntShow.setTextSize(size);
        m_pntShow.setColor(color);
        // Any align other than 1 or 2 falls back to left.
        m_pntShow.setTextAlign(align==1?Paint.Align.CENTER:(align==2?Paint.Align.RIGHT:Paint.Align.LEFT));
    }

    public void SetText(String str)
    {
        m_strShow = str;
    }

    @Override public void OnPaint(Point pt)
    {
        super.OnPaintPre();
        if(m_isShow) CGV.cv.drawText(m_strShow, pt.x+m_ptPos.x, pt.y+m_ptPos.y, m_pntShow);
        super.OnPaint(pt);
    }
}
