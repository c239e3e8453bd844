/*
 * Shows one page of logged searches as a column of buttons and replays a search when one is
 * pressed. Each button slot i maps through CGameLog.aidxOrder at idxData*pageData+i to a value in
 * CGV.sysData.anLog. SetData picks the page and disables empty slots. OnPaint labels each slot by
 * its entry type. OnMessage turns the pressed entry into CGV.aIdResult and a result title, then
 * requests the next screen.
 */
package com.ObneTia;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;

public class CGameLogD extends CUiBase{
    static String[] astrTypeShow={"Expansions","Core","Special","Promo","Extra"};
    CUiText txtShow=new CUiText(30,Color.BLACK,0);
    CUiText txtShow2=new CUiText(24,Color.BLACK,0);
    CUiButton[] aBtnData=new CUiButton[CGameLog.pageData];
    /**
     * Scratch list of matching card indices for a set entry, filled up to n and then copied into
     * an exact-size CGV.aIdResult; it holds at most 1000 entries.
     */
    int[] aidCard=new int[1000];
    int hTitle=21;
    int hSpace=5;
    int idxData=0;
    Matrix mtx=new Matrix();
    int hFrame=17;
    public CGameLogD()
    {
        for(int i=0;i<CGameLog.pageData;i++)
        {
            aBtnData[i]=new CUiButton(R.drawable.btn_long0,
                    R.drawable.btn_long1,
                    R.drawable.btn_long1,false,true);
            // Buttons sit 75 apart from y=5, so slot 2 starts at 155; OnPaint places every label
            // relative to these button positions.
            Add(aBtnData[i],10,5+i*75);
        }
    }
    /**
     * The base handler runs first, then each slot is checked in order; the loop breaks after the
     * first pressed button, so one press replays one entry.
     */
    public void OnMessage(Point pt,int message,int wParam,int lParam)
    {
        super.OnMessage(pt,message,wParam,lParam);
        for(int i=0;i<CGameLog.pageData;i++)
        {
            if(CGV.IsMouseDown(aBtnData[i]))
            {
                // log entry: type in the digits above 100000000 (0 photo, 1 set, 2 card), id below
                int v=CGV.sysData.anLog[CGameLog.aidxOrder[idxData*CGameLog.pageData+i]];
                // Worked example: v=100000042 gives type 1 and id 42, so every non-null card whose
                // sets_id_match is 42 is gathered.
                if(v/100000000==1)
                {
                    int id=v%100000000;
                    int n=0;
                    // All of a_mcard is scanned by index, and null slots are skipped, so result
                    // order follows card index.
                    for(int j=0;j<CGV.sysData.a_mcard.length;j++)
                    {
                        if(CGV.sysData.a_mcard[j]!=null)
                        {
                            if (CGV.sysData.a_mcard[j].sets_id_match == id)
                            {
                                // Only cards of this set without a no, or whose last no value is
                                // at most 97, are listed.
                                if(CGV.sysData.a_mcard[j].no==null||CGV.sysData.a_mcard[j].no[CGV.sysData.a_mcard[j].no.length-1]<=97)
                                    aidCard[n++]=j;
                            }
                        }
                    }
                    CGV.aIdResult=new int[n];
                    for(int j=0;j<n;j++) CGV.aIdResult[j]=aidCard[j];
                    // The result title is the set's name, read from a_mset at the same id.
                    CGameResult.SetTitle(CGV.sysData.a_mset[id].strName);
                }
                else if(v/100000000==2)
                {
                    int id=v%100000000;
                    CGV.aIdResult=new int[1];
                    CGV.aIdResult[0]=id;
                    // A card entry yields exactly one result, titled with the card's byte name
                    // decoded with the platform default charset.
                    CGameResult.SetTitle(new String(CGV.sysData.a_mcard[id].detail.name));
                }
                else if(v/100000000==0)
                {
                    // A photo entry spans ten consecutive anLog values starting at the slot's
                    // index. The first always counts, and each of the next nine adds one when its
                    // id part is positive. The first n values, with their type digits stripped,
                    // become the result list.
                    int n=1;
                    for(int j=1;j<10;j++)
                    {
                        int data=CGV.sysData.anLog[CGameLog.aidxOrder[idxData*CGameLog.pageData+i]+j]%100000000;
                        if(data>0) n++;
                    }
                    CGV.aIdResult=new int[n];
                    for(int j=0;j<n;j++)
                    {
                        CGV.aIdResult[j]=CGV.sysData.anLog[CGameLog.aidxOrder[idxData*CGameLog.pageData+i]+j]%100000000;
                    }
                    CGameResult.SetTitle("Photo Search");
                }
                // Every branch ends here: results start at their first item and CGV.SetFlagUiNext
                // is called with 10000, 1 and 500. A value with any other type digit also reaches
                // this step, with CGV.aIdResult left as it was.
                CGV.idxResultNow=0;
                CGV.SetFlagUiNext(10000,1,500);
                break;
            }
        }
    }
    public void SetEnable(boolean isActive)
    {
        super.SetEnable(isActive);
    }
    /**
     * num is a page index. A slot whose order index is negative has no entry, so its button is
     * disabled and OnPaint skips it.
     */
    public void SetData(int num)
    {
        idxData=num;
        for(int i=0;i<CGameLog.pageData;i++)
        {
            if(CGameLog.aidxOrder[idxData*CGameLog.pageData+i]<0)
                aBtnData[i].SetEnable(false);
            else
                aBtnData[i].SetEnable(true);
        }
    }
    public void OnPaint(Point pt)
    {
        // ptReal is this panel's absolute origin. Each label adds the button's y offset plus 40
        // for its baseline.
        Point ptReal=new Point(pt.x+m_ptPos.x,pt.y+m_ptPos.y);
        super.OnPaint(pt);

        int idx,id;
        for(int i=0;i<CGameLog.pageData;i++)
        {
            // Empty slots draw nothing beyond the base paint.
            if(CGameLog.aidxOrder[idxData*CGameLog.pageData+i]<0) continue;
            idx=CGV.sysData.anLog[CGameLog.aidxOrder[idxData*CGameLog.pageData+i]];
            id=idx%100000000;
            if(idx/100000000==1)
            {
                CGV.cv.drawText("Set:", ptReal.x + 22, ptReal.y + aBtnData[i].m_ptPos.y + 40, txtShow.m_pntShow);
                int wTitle=(int)txtShow.m_pntShow.measureText("Set:")+5;
                // The icon is placed so that an icon 21 high has its top 20 below the button; a
                // taller one moves up by the excess. For example, height 31 puts its top at 10.
                if(CGV.a_bmpSetIcon[id]!=null)
                    CGV.cv.drawBitmap(CGV.a_bmpSetIcon[id], ptReal.x + 22 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 20 - (CGV.a_bmpSetIcon[id].getHeight() - 21), null);
                CMset mset=CGV.sysData.a_mset[id];
                if(mset!=null)
                {
                    // Allowed width is 450 minus the label width minus 40; with wTitle 60 that is
                    // 350. The name is drawn with txtShow if it all fits. Otherwise it is drawn
                    // with txtShow2, 2 higher. If it still does not fit, it is cut to iCount-1
                    // characters plus two dots.
                    int iCount=CGV.GetStringShowCnt(mset.strName,txtShow.m_pntShow,450-wTitle-25-15,false);
                    if(iCount==mset.strName.length())
                    {
                        // Set names start at 50+wTitle, 25 further right than card and photo
                        // names.
                        CGV.cv.drawText(mset.strName, ptReal.x + 25 + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40, txtShow.m_pntShow);
                    }
                    else
                    {
                        iCount=CGV.GetStringShowCnt(mset.strName,txtShow2.m_pntShow,450-wTitle-25-15,false);
                        if(iCount==mset.strName.length())
                        {
                            CGV.cv.drawText(mset.strName, ptReal.x + 25 + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40 - 2, txtShow2.m_pntShow);
                        }
                        else
                        {
                            CGV.cv.drawText(mset.strName.substring(0,iCount-1)+"..", ptReal.x + 25 + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40 - 2, txtShow2.m_pntShow);
                        }
                    }
                }
            }
            else if(idx/100000000==2)
            {
                CGV.cv.drawText("name:", ptReal.x + 22, ptReal.y + aBtnData[i].m_ptPos.y + 40, txtShow.m_pntShow);
                int wTitle=(int)txtShow.m_pntShow.measureText("name:")+5;
                CMcard mcard=CGV.sysData.a_mcard[id];
                if(mcard!=null)
                {
                    String strName=new String(mcard.detail.name);
                    int iCount=CGV.GetStringShowCnt(strName,txtShow.m_pntShow,450-wTitle-25-15,false);
                    if(iCount==strName.length())
                    {
                        CGV.cv.drawText(strName, ptReal.x + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40, txtShow.m_pntShow);
                    }
                    else
                    {
                        iCount=CGV.GetStringShowCnt(strName,txtShow2.m_pntShow,450-wTitle-25-15,false);
                        if(iCount==strName.length())
                        {
                            CGV.cv.drawText(strName, ptReal.x + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40 - 2, txtShow2.m_pntShow);
                        }
                        else
                        {
                            CGV.cv.drawText(strName.substring(0,iCount-1)+"..", ptReal.x + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40 - 2, txtShow2.m_pntShow);
                        }
                    }
                }
            }
            else if(idx/100000000==0)
            {
                int cntPhoto=0;
                int data;
                for(int j=0;j<10;j++)
                {
                    data=CGV.sysData.anLog[CGameLog.aidxOrder[idxData*CGameLog.pageData+i]+j]%100000000;
                    if(data>0) cntPhoto++;
                }
                // A photo entry is labelled with the name of the card in its first value, whose id
                // part is id.
                CMcard mcard=CGV.sysData.a_mcard[id];
                if(mcard!=null)
                {
                    String str=new String(mcard.detail.name);
                    CGV.cv.drawText("Photo:", ptReal.x + 22, ptReal.y + aBtnData[i].m_ptPos.y + 40, txtShow.m_pntShow);
                    int wTitle=(int)txtShow.m_pntShow.measureText("Photo:")+5;
                    int iCount=CGV.GetStringShowCnt(str,txtShow.m_pntShow,450-wTitle-25-15,false);
                    if(iCount==str.length())
                    {
                        CGV.cv.drawText(str, ptReal.x + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40, txtShow.m_pntShow);
                    }
                    else
                    {
                        iCount=CGV.GetStringShowCnt(str,txtShow2.m_pntShow,450-wTitle-25-15,false);
                        if(iCount==str.length())
                        {
                            CGV.cv.drawText(str, ptReal.x + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40 - 2, txtShow2.m_pntShow);
                        }
                        else
                        {
                            CGV.cv.drawText(str.substring(0,iCount-1)+"..", ptReal.x + 25 + wTitle, ptReal.y + aBtnData[i].m_ptPos.y + 40 - 2, txtShow2.m_pntShow);
                        }
                    }
                }
            }
        }
    }
}
