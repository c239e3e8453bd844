/*
 * Two-state toggle made of two overlaid buttons, with only one shown and active at a time.
 * Pressing the visible one swaps them. IsBtnOn reads the on button's active flag.
 */
package com.ObneTia;

import android.graphics.Point;

public class CUiButton2 extends CUiBase
{
    CUiButton[] m_aBtn		= new CUiButton[2];

    public CUiButton2(int idButtonOn, int idButtonOff)
    {

        m_aBtn[0]= new CUiButton(idButtonOn, idButtonOn, idButtonOn, false, false);
        m_aBtn[1]= new CUiButton(idButtonOff, idButtonOff, idButtonOff, false, false);
        Add(m_aBtn[0], 0, 0);
        Add(m_aBtn[1], 0, 0);//座標要手動去算
        // Starts in the on state.
        m_aBtn[1].SetEnable(false);
    }

    public void OnMessage(Point pt,int message, int p1, int p2)
    {
        super.OnMessage(pt, message, p1, p2);
        // Checked after the children have handled the message. Pressing the on button turns the
        // toggle off, and pressing the off button turns it on.
        if(CGV.IsMouseDown(this.m_aBtn[0]))
        {
            SetBtnOn(false);
        }
        else if(CGV.IsMouseDown(this.m_aBtn[1]))
        {
            SetBtnOn(true);
        }
    }

    public boolean IsBtnOn()
    {
        return m_aBtn[0].m_isActive;
    }

    public void SetBtnOn(boolean isOn)
    {
        if(!isOn)
        {
            m_aBtn[1].SetEnable(true);
            m_aBtn[0].SetEnable(false);
        }
        else
        {
            m_aBtn[0].SetEnable(true);
            m_aBtn[1].SetEnable(false);
        }
    }
}
