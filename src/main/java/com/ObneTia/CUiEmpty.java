package com.ObneTia;

public class CUiEmpty extends CUiBase
{
    public CUiEmpty(int w, int h)
    {
        super();
        // Shows nothing; the area alone takes touches.
        _m_rtArea.set(0, 0, w, h);
    }
}
