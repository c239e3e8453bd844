/*
 * Button that draws one of three bitmaps chosen by m_flag. Message 2 sets the flag, message 1
 * keeps it, other messages except 6 reset it to 0, and flag 2 is never changed here. Static fields
 * hold the one pressed button, its down point and a shared 500-unit flash timer. SetFlag sets them
 * on a 0 to 1 change and clears focus when that button returns to 0.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CUiButton extends CUiBase
{
    static Point		g_ptBtnDown				= new Point(-1, -1);
    static CUiButton	g_btnFocus	= null;
    static CTimeHW		_m_ctimeFlash	= new CTimeHW(0,500);
    static boolean		_m_isDownFlashOn	= false;

    boolean		m_isGrap	= false;

    Bitmap[]		m_aBmp		= new Bitmap[3];// 依 m_flag 選用的三張圖
    boolean		m_isAutoChange	= false; // 給是不是一般 btn 用的
    int			m_idSoundClick	= -1;
    boolean		m_isDownFlash	= false;
    boolean		m_isCheckDownMove	= false;

    int			m_flag;

    public CUiButton(int id_drawable, int idMouseFlash, int idDisable, boolean isAutoChange, boolean isDownFlash)
    {
        super();
        m_aBmp[0] = ImageHW.GetBmp(id_drawable);
        m_aBmp[1] = ImageHW.GetBmp(idMouseFlash);
        m_aBmp[2] = ImageHW.GetBmp(idDisable);
        m_flag	= 0;
        m_isAutoChange = isAutoChange;

        // The first non-null bitmap sets the hit area and size.
        for(int i=0;i<3;i++) if(m_aBmp[i]!=null){SetEffect(m_aBmp[i]);break;}
        SetGrap(false);
        SetDownFlash(isDownFlash);
    }

    public void SetDownFlash(boolean isDownFlash)
    {
        m_isDownFlash=isDownFlash;
    }

    public void SetGrap(boolean isGrap)
    {
        m_isGrap = isGrap;
    }

    @Override public void OnPaint(Point pt)
    {
        super.OnPaintPre();
        if(m_isShow)//Child Bmp
        {
            if(m_aBmp[m_flag]!=null)
            {
                if(m_isDownFlash && g_btnFocus==this)
                {
                    // GetSetTime() is 500, so Get()*5/501 steps from 0 to 4. Even steps draw
                    // bitmap 1 and odd steps draw bitmap 0, ending on bitmap 1 because 500*5/501
                    // is 4.
                    int flag = (_m_ctimeFlash.Get()*5/(_m_ctimeFlash.GetSetTime()+1))%2;
                    if(flag==0 &&m_aBmp[1]!=null) CGV.cv.drawBitmap(m_aBmp[1],pt.x+m_ptPos.x,pt.y+m_ptPos.y,null);
                    else if(m_aBmp[0]!=null)CGV.cv.drawBitmap(m_aBmp[0],pt.x+m_ptPos.x,pt.y+m_ptPos.y,null);
                }
                else CGV.cv.drawBitmap(m_aBmp[m_flag], pt.x+m_ptPos.x, pt.y+m_ptPos.y,null);
            }
        }
        super.OnPaint(pt);
    }

    @Override public void OnMessage(Point pt, int message, int p1, int p2)
    {
        super.OnMessage(pt, message, p1, p2);
        if (message != 6)
        {
            int flag = m_flag;
            if (flag != 2)
            {
                switch(message)
                {
                    case 1: break;//move
                    case 2:  //down
                        // Down-flash buttons press to flag 1. Otherwise auto-change buttons go to
                        // 2, which later messages here cannot undo, and the rest go to 1.
                        flag = (m_isDownFlash)?1:((m_isAutoChange)?2:1); break;
                    default: flag = 0; break;//out
                }
            }
            SetFlag(flag);
        }
    }

    public void SetFlag(int flag)
    {
        if(m_flag != flag)
        {
            // Only the 0 to 1 change claims the global pressed slot and records the down point;
            // the first button claims it while it is held. The click sound plays on every such
            // change.
            if( m_flag==0 && flag==1)
            {
                if(g_btnFocus==null)
                {
                    g_btnFocus = this;
                    g_ptBtnDown.x = CGV.msgPt.x;
                    g_ptBtnDown.y = CGV.msgPt.y;
                }
                if(m_isDownFlash && !_m_isDownFlashOn) {_m_ctimeFlash.Set();_m_isDownFlashOn = true; }//如果已經有了,就不動作了
                SoundHW.Play(m_idSoundClick);
            }
            m_flag = flag;
            // Releasing the slot lets another button become the pressed one.
            if(g_btnFocus==this && flag==0) g_btnFocus=null;
        }
    }
}
