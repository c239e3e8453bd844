/*
 * Runs a step of the scan state machine in CGV.flagScanne on every paint and whenever the screen
 * is enabled. Reaching 30 shows the cut panel and arms both buttons and moves to 40. Once
 * CGV.flagData is at least 1000, state 0 fades the panel out and moves to 1. State 4 ends at 20,
 * and state 70 gathers the found card ids, logs them and opens the result screen. From 40 onward,
 * the browse button requests 70 and the cancel button returns to 0.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

public class CGameCamera extends CUiBase
{
	CUiButton btnBrowse = new CUiButton(R.drawable.btn_go1, R.drawable.btn_go0, R.drawable.btn_go0, false,true);
	CUiButton btnCancel = new CUiButton(R.drawable.btn_clean1, R.drawable.btn_clean0, R.drawable.btn_clean0, false,true);
	CUiPic picBackCut = new CUiPic(R.drawable.back_cut);
	CUiPic picBackFrame = new CUiPic(R.drawable.back_frame);
	CUiPic picCardSearch = new CUiPic(-1);
	CUiPic picCardSearch2 = new CUiPic(-1);
	CUiText txtState = new CUiText(20, Color.WHITE, 1);
	CUiEffect effCut = new CUiEffect();
	int timeUpdate = 0;
	Bitmap bmpCard = Bitmap.createBitmap(120, 170, Bitmap.Config.ARGB_8888);
	Bitmap bmpCard2 = Bitmap.createBitmap(120, 170, Bitmap.Config.ARGB_8888);
	public CGameCamera()
	{
		CGV.SetFalgGameData(1000, this, true);

		CUiEmpty uiAreaFull=new CUiEmpty(CGV.wGame,CGV.hGame);
		Add(uiAreaFull, 0, 0);
		
		this.Add(picBackFrame, 0, -CGV.hCM + 72);
		this.Add(picBackCut, 0, -CGV.hCM + 66);
		// The effect sits at the panel's own y, so the fade-out it plays is drawn over the panel.
		this.Add(effCut, 0,picBackCut.m_ptPos.y);
		this.picBackCut.Add(btnBrowse, 98, 646);
		this.picBackCut.Add(btnCancel, 300, 646);
		this.picBackCut.Add(txtState, 240, 616);
		this.Add(picCardSearch, 176, 590);
		this.Add(picCardSearch2, 0, 360);
		// The search pictures and the cut panel start hidden; the panel appears only when
		// UpdateData sees state 30.
		picCardSearch.SetEnable(false);
		picCardSearch2.SetEnable(false);
		this.picBackCut.SetEnable(false);

	}
	@Override
	public void OnMessage(Point pt, int message, int p1, int p2)
	{
		super.OnMessage(pt, message, p1, p2);
		// Button presses count only once the panel has been armed at state 40 or later.
		if (CGV.flagScanne>=40)
		{
			if (CGV.IsMouseDown(btnBrowse))
			{
				CGV.flagScanne = 70;
			}
			else if (CGV.IsMouseDown(btnCancel))
			{
				CGV.flagScanne = 0; 
				// Cancel runs UpdateData at once, so with flagData at 1000 or more the panel fades
				// out in the same message.
				UpdateData();
			}
		}
	}

	@Override
	public void OnBack()
	{
		CGV.SetFlagUiNext( 1, 2, 500);
	}
	public void SetEnable(boolean isEnable)
	{
		if (isEnable)
			UpdateData();
		super.SetEnable(isEnable);
	}

	public void UpdateData()
	{		
		if (CGV.flagScanne == 30)
		{
			this.txtState.SetText("");
			this.picBackCut.SetEnable(true);
			CGV.flagScanne = 40;
			this.btnBrowse.SetFlag(0);
			this.btnCancel.SetFlag(0);
		}
		else if (CGV.flagData>=1000&&CGV.flagScanne == 0)
		{
			// The fade plays only if the panel is visible, so hiding an already hidden panel shows
			// no effect.
			if(this.picBackCut.m_isShow)
				effCut.SetMove2(0, 0, 500, this.picBackCut.m_bmpArea, 0, 0, 0, 0, 0xff, 0, 0, 0, 1, 1, 1, 1);
			this.picBackCut.SetEnable(false);
			CGV.flagScanne = 1;	
			this.btnBrowse.SetFlag(2);
			this.btnCancel.SetFlag(2);
		}
		else if (CGV.flagScanne ==4)
		{			
			if(this.picBackCut.m_isShow)
				effCut.SetMove2(0, 0, 500, this.picBackCut.m_bmpArea, 0, 0, 0, 0, 0xff, 0, 0, 0, 1, 1, 1, 1);
			this.picBackCut.SetEnable(false);
			CGV.flagScanne = 5;	
			this.btnBrowse.SetFlag(0);
			this.btnCancel.SetFlag(0);
			CGV.flagScanne = 20;
		}
		else if (CGV.flagScanne ==70)
		{			
			CGV.flagScanne = 80;	
			int nCards=0;
			// Finds the highest of the 10 result slots whose index is non-negative. For example,
			// r_an_idx = {4, 7, -1, ...} gives nCards = 2.
			for(int i=9;i>=0;i--)
				if(CGV.r_an_idx[i]>=0)
				{
					nCards=i+1;
					break;
				}
			CGV.aIdResult=new int[nCards];
			// Each result id is looked up through r_an_idx into r_an_id, so slots below nCards
			// must hold valid indexes.
			for(int i=0;i<CGV.aIdResult.length;i++)
				CGV.aIdResult[i]=CGV.r_an_id[CGV.r_an_idx[i]];
			
			// Mode 0 stores the ids unchanged in the history, which skips them if they equal the
			// newest entry.
			CGameLog.AddResultSave10(0, CGV.aIdResult);
			CGV.idxResultNow = 0;
			CGameResult.SetTitle("Camera Search");
			CGV.SetFlagUiNext(10000, 1, 500);
		}
		// The status text is cleared on every call, whatever the state.
		this.txtState.SetText("");
	}
	public void OnPaint(Point pt)
	{
		// The state is advanced before drawing, so each frame shows the result of that frame's
		// transition.
		UpdateData();
		super.OnPaint(pt);
	}


}
