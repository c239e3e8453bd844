/*
 * Pages through the saved result history in CGV.sysData.anLog, which holds records of 10 ints
 * each, written in turn by index cntLog modulo the record count. SetEnable builds aidxOrder
 * newest-first and sizes the scroll bar at 8 records per page. Arrow clicks or scroll moves call
 * UpdateData, which loads the new page into the hidden CGameLogD grid and starts a 500 ms slide.
 * OnPaint drives UpdateBlend until the slide ends and the two grids swap roles, and input is
 * ignored meanwhile. The static AddResultSave methods append a record unless it repeats the newest
 * one, then save and reset the view to page 0.
 */
package com.ObneTia;

import android.graphics.Point;

public class CGameLog extends CUiBase
{
	static CUiText txtTitle3 = new CUiText(30, 0xffffffc0, 1);
	static int idxLogPre = 0, idxLogNow = 0, pageData = 8;//每一页的内容
	static String[] astrType =	{"Expansions", "Core Sets", "Special Sets", "Promo Cards", "Extra" };
	/**
	 * Maps a display position to the offset in anLog of its record's first int, or -1 for an empty
	 * position.
	 */
	static int[] aidxOrder = new int[10 * pageData];//顺序
	CUiPic picBack = new CUiPic(R.drawable.back0);
	CUiButton[] aBtnPage = new CUiButton[2];
	CUiPic picBarBack = new CUiPic(R.drawable.bar_back);
	CUiScroll scrPage = new CUiScroll(163, 0, 100, R.drawable.btn_bar0, R.drawable.btn_bar1, R.drawable.btn_bar1,this);
	CUiText txtPage = new CUiText(30, 0xff000000, 1);
	CGameLogD[] agrd = new CGameLogD[2];
	/**
	 * idxGrdNow is the grid on screen and idxGrdPre the one that receives the next page; they swap
	 * after each slide.
	 */
	int idxGrdNow = 0, idxGrdPre = 1, modeBlend = 0;
	boolean isBlend = false;
	CTimeHW ctimeBlend = new CTimeHW(0, 500);
	int cntData=0;
	boolean isNeedReLoad = true;
	int nBarPosSave=-1;//用来检测滚动条是不是被拖动而更新页码显示
	public CGameLog()
	{
		CGV.SetFalgGameData(4000, this, true);
		this.Add(this.picBack, 0, -CGV.hCM + 66);

		agrd[0] = new CGameLogD();
		agrd[1] = new CGameLogD();
		this.Add(agrd[0], 0, 110);
		this.Add(agrd[1], 0, 110);
		Add(txtTitle3, 240, 25);
		this.Add(picBarBack, 50, 60);
		aBtnPage[0] = new CUiButton(R.drawable.btn_left0, R.drawable.btn_left1, R.drawable.btn_left1, false, false);
		aBtnPage[1] = new CUiButton(R.drawable.btn_right0, R.drawable.btn_right1, R.drawable.btn_right1, false, false);
		this.Add(aBtnPage[0], 10, 40);
		this.Add(aBtnPage[1], 389, 40);

		this.Add(scrPage, 91, 40);
		scrPage.m_btnMain.Add(txtPage, 67, 40);
		isNeedReLoad = true;
	}

	public void OnMessage(Point pt, int message, int p1, int p2)
	{
		if (!isBlend)
		{
			super.OnMessage(pt, message, p1, p2);
		
			// Relabels the page text whenever the scroll point has moved since the last label, for
			// example during a drag.
			if(nBarPosSave!=scrPage.GetPoint())
				UpdateBarText();
			if (cntData>1)
			{
				if (message == -1 && idxLogNow != scrPage.GetPoint())
				{
					UpdateData();
				}
				else if (CGV.IsMouseUp(aBtnPage[0]))
				{
					// The arrows wrap: left from page 0 goes to the last page, and right from the
					// last page goes to page 0.
					scrPage.SetPoint(scrPage.GetPoint() == 0 ? scrPage.m_cntPoint - 1 : scrPage.GetPoint() - 1);
					UpdateData();
				}
				else if (CGV.IsMouseUp(aBtnPage[1]))
				{
					scrPage.SetPoint(scrPage.GetPoint() == scrPage.m_cntPoint - 1 ? 0 : scrPage.GetPoint() + 1);
					UpdateData();
				}
			}
		}
	}

	public void SetEnable(boolean isEnable)
	{
		if (isEnable)
		{
			// Caps the count at the number of 10-int records anLog can hold, since older ones have
			// been overwritten.
			cntData = (CGV.sysData.cntLog >= CGV.sysData.anLog.length / 10 ? CGV.sysData.anLog.length / 10 : CGV.sysData.cntLog);			
			
			// With one page or none, the bar gets 3 points with the thumb in the middle and is
			// made inactive. UpdateData then forces page 0.
			if ((cntData - 1) / pageData + 1 <= 1)
			{
				scrPage.SetCntPoint(3);
				scrPage.SetPoint(1);
				scrPage.m_isActive = false;
			}
			else
			{
				// Page count rounds up: 17 records give (16 / 8) + 1 = 3 pages.
				scrPage.SetCntPoint((cntData - 1) / pageData + 1);
				scrPage.m_isActive = true;
			}
			if(cntData<aidxOrder.length)
			{
				// Newest first. With cntData = 3, the order is 20, 10, 0, then -1 for the rest.
				int i=0;
				for(;i<cntData;i++)
					aidxOrder[i]=10*(cntData-1-i);
				for(;i<aidxOrder.length;i++)
					aidxOrder[i]=-1;
			}
			else
			{
				// The ring order counts back from the newest write. With cntLog = 85, position 0
				// is (84 + 80) % 80 = 4, giving offset 40.
				for (int i = 0; i < aidxOrder.length; i++)
					aidxOrder[i] = 10 * ((CGV.sysData.cntLog - 1 - i + aidxOrder.length) % aidxOrder.length);
			}
			scrPage.SetPoint(idxLogNow);

			agrd[idxGrdNow].SetData(idxLogNow);
			agrd[idxGrdNow].SetEnable(true);
			agrd[idxGrdPre].SetEnable(false);
			idxLogPre = idxLogNow;

			UpdateData();
		}
		super.SetEnable(isEnable);
	}

	public static void SetTitle(String title)
	{
		txtTitle3.SetText(title);
		txtTitle3.SetEnable(true);
	}
	static void AddResultSave(int mode, int v)
	{
		// Compares only the first int of the newest record, stored as mode*100000000 + v. For
		// example, mode 1 and v 42 give 100000042.
		if (CGV.sysData.cntLog <= 0 || (CGV.sysData.anLog[((CGV.sysData.cntLog - 1) % (CGV.sysData.anLog.length / 10)) * 10] != mode * 100000000 + v))
		{
			CGV.sysData.anLog[(CGV.sysData.cntLog % (CGV.sysData.anLog.length / 10)) * 10] = mode * 100000000 + v;
			CGV.sysData.cntLog++;
			CGV.isNeedSaveData = true;
			CGV.SaveSys();
			CGameLog.idxLogNow = 0;
		}
	}
	static void AddResultSave10(int mode, int[] ids)
	{		
		int i;
		if (CGV.sysData.cntLog>0)
		{
			// Stops at the first id that differs from the newest record. Reaching 10 means all ten
			// matched, so nothing is added.
			for (i=0;i<ids.length&&i<10;i++)
			{
			   if(ids[i]!=CGV.sysData.anLog[((CGV.sysData.cntLog - 1) % (CGV.sysData.anLog.length / 10)) * 10+i])
 					 break;
			}
			if(i>=10)
				return;
			else if(i>=ids.length)
				// the last entry is the same only if its remaining slots are empty
				for(;i<10;i++)
					if(CGV.sysData.anLog[((CGV.sysData.cntLog - 1) % (CGV.sysData.anLog.length / 10)) * 10+i]!=0)
						break;
			if(i>=10)
				return;
		}
		// Writes up to 10 ids into the next record in turn and pads the unused places with 0,
		// which the duplicate check above relies on.
		for (i = 0; i < ids.length&&i<10; i++)
			CGV.sysData.anLog[(CGV.sysData.cntLog % (CGV.sysData.anLog.length / 10)) * 10+i] =mode * 100000000+ ids[i];
		for (; i<10; i++)
			CGV.sysData.anLog[(CGV.sysData.cntLog % (CGV.sysData.anLog.length / 10)) * 10+i] = 0;

		CGV.sysData.cntLog++;
		CGV.isNeedSaveData = true;
		CGV.SaveSys();
		CGameLog.idxLogNow = 0;
	}
	public void UpdateBarText()
	{ 
		// Shows "current/total" and drops the total at 1000 pages or more. The saved point lets
		// OnMessage notice later moves.
		if (cntData <= 0)
		{
			txtPage.SetText("0/0");
		}
		else if ((cntData - 1) / pageData + 1 <= 1)
		{
			txtPage.SetText("1/1");
		}
		else if ((cntData - 1) / pageData + 1 < 1000)
		{
			txtPage.SetText(String.format("%d/%d", scrPage.GetPoint() + 1, (cntData - 1) / pageData + 1));
		}
		else
		{
			txtPage.SetText(String.format("%d", scrPage.GetPoint() + 1));
		}
		nBarPosSave=scrPage.GetPoint();
	}
	public void UpdateData()
	{
		// Single-page logs always show page 0, because the scroll point there is the unused middle
		// point 1.
		idxLogNow = ((cntData - 1) / pageData + 1 <= 1) ? 0 : scrPage.GetPoint();

		UpdateBarText();

		if (idxLogPre != idxLogNow)
		{
			// Mode 1, moving forward, slides the old page left and brings the new one in from the
			// right; mode 0 does the reverse.
			modeBlend = (idxLogPre < idxLogNow ? 1 : 0);
			idxLogPre = idxLogNow;
			isBlend = true;
			ctimeBlend.Set();
			agrd[idxGrdPre].SetData(idxLogNow);
			agrd[idxGrdPre].SetEnable(true);
			UpdateBlend();
		}
	}
	public void UpdateBlend()
	{

		// The slide finishes when the timer reports its full set time. Both grids go back to x =
		// 0, the old one is hidden and the roles swap.
		if (ctimeBlend.Get() == ctimeBlend.GetSetTime())
		{
			agrd[idxGrdNow].SetEnable(false);
			SetChildPos(agrd[0], 0, agrd[0].m_ptPos.y);
			SetChildPos(agrd[1], 0, agrd[1].m_ptPos.y);
			idxGrdNow = idxGrdPre;
			idxGrdPre = idxGrdNow != 0 ? 0 : 1;
			isBlend = false;
		}
		else
		{
			if (modeBlend == 1)
			{
				// Both grids move together. With wGame 480 at 250 of 500 ms, the old grid is at
				// -240 and the new one at 240.
				SetChildPos(agrd[idxGrdNow], -CGV.wGame * ctimeBlend.Get() / ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
				SetChildPos(agrd[idxGrdPre], CGV.wGame * (ctimeBlend.GetSetTime() - ctimeBlend.Get()) / ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
			}
			else
			{
				SetChildPos(agrd[idxGrdNow], CGV.wGame * ctimeBlend.Get() / ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
				SetChildPos(agrd[idxGrdPre], -CGV.wGame * (ctimeBlend.GetSetTime() - ctimeBlend.Get()) / ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
			}
		}
	}
	@Override
	public void OnBack()
	{
		CGV.SetFlagUiNext( 1, 2, 500);
	}
	public void OnPaint(Point pt)
	{
		if (isBlend)
			UpdateBlend();
		super.OnPaint(pt);
	}
}
