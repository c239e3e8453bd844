/*
 * Node of a UI tree. Each node holds an ordered child array, a position relative to its parent, an
 * optional bitmap and a bounding rect. Adding or moving children recomputes the rect through
 * _CheckArea, which walks up to the root. Children paint in array order, so later ones draw on
 * top. OnMessage hit-tests them from last to first and forwards the message to the topmost hit.
 * SetDelayEnable defers a show or hide until a timer runs out; OnPaintPre checks this once per
 * paint pass.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class CUiBase
{
    CUiBase[]	_m_aUiChild	= null;
    int			_m_cntUiChild	= 0;
    CUiBase		_m_uiParent	= null;
    Rect		_m_rtArea	= new Rect(0,0,0,0);


    boolean		m_isShow	= true;
    boolean		m_isActive	= true;
    boolean		m_isNoChangeActive	= false;
    Point		m_ptPos		= new Point(0,0);



    Bitmap		m_bmpArea	= null;

    CUiBase m_uiFocus	= null;
    boolean			m_isCheckAlpha	= false;

    CTimeHW	m_ctimeDelayEnable = null;
    boolean m_isDelayOn = false;
    boolean m_isDelayEnable = false;
    boolean	m_isNeedOnPaintPre = true; // 每個新增的子控制項,在下一回 paint 才會被叫到,所以要另外判斷
    CUiBase uiFocusPre = null;

    public void SetDelayEnable(boolean isEnable,int timeDelay)
    {
        // With a positive delay the node is set to the opposite state at once, and OnPaintPre
        // flips it to isEnable when the timer reaches timeDelay. A delay of zero or less applies
        // at once.
        if(timeDelay>0)
        {
            SetEnable(!isEnable);
            m_isDelayOn = true;
            m_isDelayEnable = isEnable;
            if(m_ctimeDelayEnable==null)m_ctimeDelayEnable = new CTimeHW();
            m_ctimeDelayEnable.Set(0,timeDelay);
            m_isNeedOnPaintPre = true;
        }
        else SetEnable(isEnable);
    }

    public void SetEnable(boolean isEnable)
    {
        // m_isNoChangeActive keeps the active flag fixed while visibility still follows isEnable.
        // Any pending delayed switch is cancelled.
        if(!m_isNoChangeActive)m_isActive = isEnable;
        m_isShow = isEnable;
        m_uiFocus = null;
        m_isDelayOn = false;
    }

    public void Add(CUiBase uiChild, int x, int y)
    {
        int idxUiChild = GetUiIdx(uiChild);
        boolean isReCheckArea = true;
        // A new child is appended, growing the array from 4 by doubling. An existing child is
        // moved to the end, so it paints last and is hit-tested first.
        if(idxUiChild==-1){
            isReCheckArea = false;
            if(_m_aUiChild == null){
                _m_aUiChild = new CUiBase[4];
            } else if(_m_aUiChild.length <= _m_cntUiChild){
                CUiBase[] uit = _m_aUiChild;
                int cntData = _m_aUiChild.length;
                _m_aUiChild = new CUiBase[cntData*2];
                for (int i = 0; i < cntData; i++)_m_aUiChild[i] = uit[i];
            }
        } else {
            if(idxUiChild == _m_cntUiChild-1)return;//已經是最前端
            _m_cntUiChild--;
            for (int i = idxUiChild; i < _m_cntUiChild; i++)
                _m_aUiChild[i] = _m_aUiChild[i+1];
        }

        _m_aUiChild[_m_cntUiChild++] = uiChild;
        uiChild.m_ptPos.x = x;
        uiChild.m_ptPos.y = y;
        uiChild._m_uiParent = this;
        if(isReCheckArea){
            _CheckArea();
        } else {
            // For a new child only this rect is checked, and the parent is rechecked only when
            // CGV.CheckUiRect returns true.
            if(CGV.CheckUiRect(this, uiChild) && _m_uiParent != null) _m_uiParent._CheckArea() ;
        }
    }

    public void SetChildPos(CUiBase uiChild,int x,int y)
    {
        if(GetUiIdx(uiChild)==-1)Add(uiChild, x, y);
        uiChild.m_ptPos.x = x;
        uiChild.m_ptPos.y = y;
        _CheckArea();
    }

    public int GetUiIdx(CUiBase uiChild)
    {
        for (int i = 0; i < _m_cntUiChild; i++)
            if (uiChild == _m_aUiChild[i]) return i;
        return -1;
    }

    public void	_CheckArea()
    {
        // Starts from the node's own bitmap size, then checks each child against this rect.
        // Recursing to the parent keeps the ancestors current.
        if(m_bmpArea!=null) _m_rtArea.set(0, 0, m_bmpArea.getWidth(), m_bmpArea.getHeight());
        else _m_rtArea.set(0,0,0,0);
        for(int i=0;i<_m_cntUiChild;i++)
        {
            CUiBase uiChild = _m_aUiChild[i];
            CGV.CheckUiRect(this, uiChild);
        }
        if(_m_uiParent!=null)_m_uiParent._CheckArea();
    }
    public boolean _IsInArea(Point pt)
    {
        if(IsActive())
        {
            // pt arrives in parent coordinates; subtracting the position gives local coordinates
            // for the rect and pixel tests.
            Point ptCheck = new Point(pt.x-m_ptPos.x,pt.y-m_ptPos.y);
            if(CGV.IsPtInRect(ptCheck, _m_rtArea))
            {
                if(m_isCheckAlpha)
                {
                    for(int i=_m_cntUiChild-1;i>=0;i--)
                        if(_m_aUiChild[i]._IsInArea(ptCheck))
                            return true;
                    // With alpha checking, a point inside the rect counts only if a child hits it
                    // or the node's own pixel there has nonzero alpha.
                    return (m_bmpArea!=null && ptCheck.x<m_bmpArea.getWidth() && ptCheck.y<m_bmpArea.getHeight() &&((0xff000000 &  m_bmpArea.getPixel(ptCheck.x , ptCheck.y )) >>> 24 )>=1);
                } else return true;
            }
        }
        return false;
    }

    public void SetEffect(Bitmap bmp)
    {
        if(m_bmpArea!=bmp)
        {
            m_bmpArea = bmp;
            _CheckArea();
        }
    }

    public int GetWidth()	{return _m_rtArea.right-_m_rtArea.left;}
    public int GetHeight()	{return _m_rtArea.bottom-_m_rtArea.top;}

    public void OnPaintPre()
    {
        if(m_isNeedOnPaintPre)//這一回 paint 的第一次呼叫
        {
            m_isNeedOnPaintPre = false;
            // The delay timer runs in mode 0, so Get() stops at the set time, and equality means
            // the delay has passed.
            if(m_isDelayOn && m_ctimeDelayEnable.Get()==m_ctimeDelayEnable.GetSetTime())
                SetEnable(m_isDelayEnable);
        }
    }

    public void OnPaint(Point pt)
    {
        OnPaintPre();
        // Re-arms the check for the next frame, so the pre-paint step runs once per paint pass
        // even though subclasses call OnPaintPre before this.
        if(!m_isNeedOnPaintPre)m_isNeedOnPaintPre=true;
        if(m_isShow)
        {
            Point ptShow = new Point(pt.x+m_ptPos.x,pt.y+m_ptPos.y);
            for(int i=0;i<_m_cntUiChild;i++)
            {
                // 顯示中或等待延遲切換的子控制項都要 paint
                if(_m_aUiChild[i].m_isShow|| _m_aUiChild[i].m_isDelayOn) _m_aUiChild[i].OnPaint(ptShow);
            }
        }
    }
    public void OnBack()
    {
        CGV.SetFlagUiNext(1000,1,500);
    }

    public boolean IsActive()
    {
        // While a switch is pending, the node counts as active only when it is waiting to be
        // disabled, which matches its current state.
        return m_isDelayOn?!m_isDelayEnable:m_isActive;
    }

    public void OnMessage(Point pt,int message, int p1, int p2)
    {
        if(IsActive())
        {
            uiFocusPre = m_uiFocus;
            m_uiFocus = null;
            //  找到哪一項
            for (int i=_m_cntUiChild-1; i>=0; i--)
                if(_m_aUiChild[i]._IsInArea(pt)) {m_uiFocus=_m_aUiChild[i];break;}
            // Unless the global pressed button has flag 1, the child that lost focus gets message
            // -1 so it can reset.
            if (CUiButton.g_btnFocus == null || CUiButton.g_btnFocus.m_flag != 1)
            {
                if(m_uiFocus != uiFocusPre && uiFocusPre!=null)
                {
                    Point ptFocus = new Point(pt.x-uiFocusPre.m_ptPos.x,pt.y-uiFocusPre.m_ptPos.y);
                    uiFocusPre.OnMessage(ptFocus,-1,p1,p2);
                }
            }
            if(m_uiFocus!=null)
            {
                Point ptFocus = new Point(pt.x-m_uiFocus.m_ptPos.x,pt.y-m_uiFocus.m_ptPos.y);
                m_uiFocus.OnMessage(ptFocus,message,p1,p2);
                // After message -1 is forwarded, focus is dropped as well.
                if(message == -1)m_uiFocus=null;
            }
        };
    }
}
