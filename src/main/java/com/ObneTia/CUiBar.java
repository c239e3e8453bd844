/*
 * Draws a frame bitmap plus a bar child cropped to a fraction of its width, given in thousandths
 * by SetLen. The bar child is hidden so the base painter skips it, and this OnPaint draws it
 * itself.
 */
package com.ObneTia;

import android.graphics.Point;
import android.graphics.Rect;

public class CUiBar extends CUiPic
{
    CUiPic	m_picBar	= null;
    Rect	m_rtSrc		= new Rect(0,0,0,0);
    Rect	m_rtDst		= new Rect(0,0,0,0);
    int		m_lenBar	= 1000;

    public CUiBar(int idFrame,int idBar,int xBar, int yBar)
    {
        super(idFrame);
        m_picBar = new CUiPic(idBar);
        Add(m_picBar,xBar, yBar);
        m_rtSrc.bottom = m_picBar.GetHeight();
        m_picBar.m_isShow = false;
    }

    @Override public void OnPaint(Point pt)
    {
        super.OnPaintPre();
        if(m_isShow)
        {
            if(m_bmpArea!=null)CGV.cv.drawBitmap(m_bmpArea,pt.x+m_ptPos.x,pt.y+m_ptPos.y, null);
            // Example: a bar 200 wide at length 250 takes a source width of 50. The destination
            // has the same width, so the bar is cropped, not scaled.
            m_rtSrc.right = m_picBar.GetWidth()*m_lenBar/1000;
            m_rtDst.left = pt.x+m_ptPos.x+m_picBar.m_ptPos.x;
            m_rtDst.top = pt.y+m_ptPos.y+m_picBar.m_ptPos.y;
            m_rtDst.right = m_rtDst.left + m_rtSrc.right;
            m_rtDst.bottom = m_rtDst.top + m_picBar.GetHeight();

            if(m_picBar.m_bmpArea!=null) CGV.cv.drawBitmap(m_picBar.m_bmpArea,m_rtSrc,m_rtDst, null);
        }
        super.OnPaint(pt);
    }

    public void SetLen(int lenBar)
    {
        // Values above 1000 are clamped to the full width.
        if(lenBar>1000)lenBar=1000;
        if(m_lenBar!=lenBar)
        {
            m_lenBar=lenBar;
        }
    }

}
