/*
 * Plays a timed effect: bitmaps are cycled as frames while position, alpha, rotation and scale
 * move in a straight line from start to end values. SetMovie1 and SetMove2 fill in defaults and
 * pass everything to SetMove, which stores the values, starts m_ctime over delay plus duration and
 * enables the widget. Each OnPaint waits out the delay, turns elapsed time into a fraction r of
 * the duration and draws one frame with a matrix and paint built from r.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class CUiEffect extends CUiBase
{
    CTimeHW		m_ctime		= new CTimeHW();
    Bitmap[]	m_aBmp		= null;
    int			m_cntBmp	= 0;
    float		m_cntFrame	= 0;
    int			m_mode		= 0; // 0 once, 1 loop
    int			m_timeDelay	= 0;
    /**
     * Divides both r and the frame index, so it must stay positive; it starts at 1, not 0, so
     * those divisions are defined before SetMove runs.
     */
    int			m_timeAll	= 1;
    int			m_x0, m_y0, m_x1, m_y1;
    int			m_alpha0, m_alpha1;
    float		m_rot0, m_rot1, m_sx0, m_sy0, m_sx1, m_sy1;
    Paint		m_pnt		= new Paint();
    Matrix		m_mtx		= new Matrix();

    /**
     * Shows cntBmp frames in turn, cntFrame frames in timeAll ms, moving from (x0,y0) to (x1,y1).
     */
    public void SetMovie1(int mode, int timeDelay, int timeAll, Bitmap[] aBmp, int cntBmp, float cntFrame, int x0, int y0, int x1, int y1)
    {
        // Full alpha, no turn and unit scale at both ends leave only the position and the frame
        // changing.
        SetMove(mode, timeDelay, timeAll, aBmp, cntBmp, cntFrame, x0, y0, x1, y1, 0xff, 0xff, 0, 0, 1, 1, 1, 1);
    }

    /**
     * Moves one bitmap over timeAll ms from (x0,y0) to (x1,y1), fading from alpha0 to alpha1,
     * turning from rot0 to rot1 degrees and scaling from (sx0,sy0) to (sx1,sy1).
     */
    public void SetMove2(int mode, int timeDelay, int timeAll, Bitmap bmp, int x0, int y0, int x1, int y1, int alpha0, int alpha1, int rot0, int rot1, float sx0, float sy0, float sx1, float sy1)
    {
        // A single bitmap with one frame makes the frame index (int)(t/timeAll)%1, which is always
        // 0.
        SetMove(mode, timeDelay, timeAll, new Bitmap[]{bmp}, 1, 1, x0, y0, x1, y1, alpha0, alpha1, rot0, rot1, sx0, sy0, sx1, sy1);
    }

    void SetMove(int mode, int timeDelay, int timeAll, Bitmap[] aBmp, int cntBmp, float cntFrame, int x0, int y0, int x1, int y1, int alpha0, int alpha1, float rot0, float rot1, float sx0, float sy0, float sx1, float sy1)
    {
        m_mode = mode; m_timeDelay = timeDelay; m_timeAll = timeAll;
        m_aBmp = aBmp; m_cntBmp = cntBmp; m_cntFrame = cntFrame;
        m_x0 = x0; m_y0 = y0; m_x1 = x1; m_y1 = y1;
        m_alpha0 = alpha0; m_alpha1 = alpha1; m_rot0 = rot0; m_rot1 = rot1;
        m_sx0 = sx0; m_sy0 = sy0; m_sx1 = sx1; m_sy1 = sy1;
        m_ctime.Set(m_mode, m_timeDelay+m_timeAll);
        SetEnable(true);
    }

    @Override public void OnPaint(Point pt)
    {
        super.OnPaintPre();
        if(m_isShow && m_aBmp!=null)
        {
            int t = m_ctime.Get();
            // In once mode the effect turns itself off, drawing nothing, on the paint where the
            // clock reads exactly the span it was given at start.
            if(m_mode==0 && t==m_ctime.GetSetTime()) SetEnable(false);
            else if(t>=m_timeDelay)
            {
                t -= m_timeDelay;
                float r = (float)t/m_timeAll;
                // Example: timeAll 1000, cntFrame 10, cntBmp 4 and t 350 give 3.5, cut to 3; at t
                // 450 the index 4 wraps to bitmap 0, so cntBmp must not be zero.
                Bitmap bmp = m_aBmp[(int)(t*m_cntFrame/m_timeAll)%m_cntBmp];
                if(bmp!=null)
                {
                    // Scale and rotation act about the origin before the move, so the bitmap turns
                    // and grows around its own top-left corner, which then lands at the parent
                    // point plus this widget's position plus the interpolated offset.
                    m_mtx.reset();
                    m_mtx.postScale(m_sx0+(m_sx1-m_sx0)*r, m_sy0+(m_sy1-m_sy0)*r);
                    m_mtx.postRotate(m_rot0+(m_rot1-m_rot0)*r);
                    m_mtx.postTranslate(pt.x+m_ptPos.x+m_x0+(m_x1-m_x0)*r, pt.y+m_ptPos.y+m_y0+(m_y1-m_y0)*r);
                    m_pnt.setAlpha((int)(m_alpha0+(m_alpha1-m_alpha0)*r));
                    CGV.cv.drawBitmap(bmp, m_mtx, m_pnt);
                }
            }
        }
        super.OnPaint(pt);
    }
}
