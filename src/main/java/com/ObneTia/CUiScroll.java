package com.ObneTia;

import android.graphics.Point;

public class CUiScroll extends CUiBase
{
    static CUiScroll	g_scrollFocus	= null; // the scroll whose knob is dragged
    static boolean		g_isNotifyUi	= false; // true while the notified page hears of a move

    CUiButton	m_btnMain	= null;
    CUiBase		m_uiNotify	= null;
    int			m_lenMove	= 0;
    int			m_cntPoint	= 1;
    int			m_point		= 0;
    int			m_xOffDown	= 0; // knob x less the touch x at the press

    /**
     * The knob travels lenMove pixels; point 0 sits at 0 and the last point at lenMove.
     */
    public CUiScroll(int lenMove, int point, int cntPoint, int idBtn, int idMouseFlash, int idDisable, CUiBase uiNotify)
    {
        super();
        m_lenMove = lenMove;
        m_uiNotify = uiNotify;
        m_btnMain = new CUiButton(idBtn, idMouseFlash, idDisable, false, false);
        Add(m_btnMain, 0, 0);
        m_point = point;
        SetCntPoint(cntPoint);
    }

    public int GetPoint()
    {
        return m_point;
    }

    public void SetCntPoint(int cntPoint)
    {
        m_cntPoint = cntPoint;
        SetPoint(m_point);
    }

    public void SetPoint(int point)
    {
        m_point = (point<0)?0:((point>=m_cntPoint)?m_cntPoint-1:point);
        SetChildPos(m_btnMain, (m_cntPoint<=1)?0:m_lenMove*m_point/(m_cntPoint-1), 0);
    }

    @Override public void OnMessage(Point pt, int message, int p1, int p2)
    {
        if(g_isNotifyUi) return;
        super.OnMessage(pt, message, p1, p2);
        if(message==2 && m_uiFocus==m_btnMain)
        {
            g_scrollFocus = this;
            m_xOffDown = m_btnMain.m_ptPos.x-CGV.msgPt.x;
        }
        else if(message==1 && g_scrollFocus==this)
        {
            // The knob follows the touch; the point is the nearest one to the knob.
            int x = m_xOffDown+CGV.msgPt.x;
            x = (x<0)?0:((x>m_lenMove)?m_lenMove:x);
            m_point = (m_cntPoint<=1)?0:(x*(m_cntPoint-1)+m_lenMove/2)/m_lenMove;
            SetChildPos(m_btnMain, x, 0);
        }
        else if(message<0 && g_scrollFocus==this)
        {
            g_scrollFocus = null;
            SetPoint(m_point);
        }
    }
}
