/*
 * Measures time since a start stamp, using CGV._timeSys when m_isNoPause is set and CGV._timeNow
 * otherwise. Get() shapes the elapsed value by mode: mode 0 caps it at the count, mode 1 wraps it
 * to zero and restarts, and mode 2 returns the count and restarts.
 */
package com.ObneTia;

public class CTimeHW
{
    int		m_timeCount;
    long m_timeStart;
    int		m_mode = 0;
    boolean m_isNoPause = false;

    public CTimeHW()
    {
        Set(0,Integer.MAX_VALUE);
    }
    public CTimeHW(int _mode, int _timeCount)
    {
        Set(_mode,_timeCount);
    }
    public void Set(int _mode, int _timeCount)// mode: 0 正常, 1 循環, 2定格
    {
        m_mode			= _mode;
        m_timeStart		= m_isNoPause?CGV._timeSys:CGV._timeNow;
        m_timeCount		= _timeCount;
    }

    public void Set()
    {
        Set(m_mode,m_timeCount);
    }

    public int Get()
    {
        long timeNow 		= m_isNoPause?CGV._timeSys:CGV._timeNow;
        if(m_timeStart==0 ) m_timeStart = timeNow; //只要發現時間還沒 set 過,先跟著 start 一下,這樣就不會開角無故 trig

        long r = timeNow-m_timeStart;
        switch(m_mode)
        {
            case 1://循環
                // Example: with count 500 and 620 elapsed, this returns 0, and the next call
                // measures from now.
                if(r>=m_timeCount)
                {
                    r = 0;
                    m_timeStart = timeNow;
                }
                break;
            case 2:// 定位
                if(r>=m_timeCount)
                {
                    r = m_timeCount;
                    m_timeStart = timeNow;
                }
                break;
            case 0:
            default://正常
                // A count of zero or less turns the cap off.
                if(m_timeCount>0 && r>m_timeCount) r = m_timeCount;
                break;
        };

        return (int) r;
    }


    public int GetSetTime()
    {
        return (m_timeCount >= 1) ? m_timeCount : -1;
    }

    public void SetRunTime( int time )
    {
        // Backdates the start, so the next Get() reports about time elapsed.
        m_timeStart = (m_isNoPause?CGV._timeSys:CGV._timeNow) - time;
    }
}
