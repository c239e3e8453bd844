/*
 * Collects distinct card ids in a fixed array of 1000 slots, all starting at -1. cnt_id counts
 * every new id. cnt_no leaves out ids whose no string has more than one character and ends in a
 * character above 'a'.
 */
package com.ObneTia;

public class CMset
{
    String	strName = "";
    String	strYear = "";
    String	strImgType = "";

    int		type = -1;
    boolean	is_no	= false;
    int[]	an_id	= new int[1000]; // id   們

    int		cnt_no	= 0;
    int		cnt_id	= 0;

    public CMset()
    {
        for (int i=0; i<1000; i++) an_id[i]=-1;
    }

    public void Add(int id)
    {
        // A repeated id returns here, so neither count changes for it.
        for (int i=0; i<cnt_id; i++) if (an_id[i]==id) return;
        an_id[cnt_id++] = id;

        // no 末字大於 'a' 的不計入 cnt_no
        if(CGV.sysData.a_mcard[id].no!=null)
        {
            int n = CGV.sysData.a_mcard[id].no.length ;
            if(n>1 && CGV.sysData.a_mcard[id].no[n-1]>'a') return ;
        }

        cnt_no++;
    }


}
