/*
 * Shows loading progress as eight rows driven by CGV.flagData, with each hundred standing for one
 * stage. Row i appears once flagData is at least i*100. It shows "OK!!" once flagData reaches
 * (i+1)*100, and otherwise shows flagData % 100 as a percent. For example, at 350 rows 0–2 read
 * OK, row 3 reads "50%" and rows 4–7 are hidden. The last stage, from 700, is timed by ctimeMatch
 * rather than set from outside. At 800 it sets flagData to 1000 and moves to the next screen.
 */
package com.ObneTia;

import android.graphics.Color;
import android.graphics.Point;

public class CGameLoad extends CUiBase
{
	int timeUpdate = 0;
	CUiPic picBack = new CUiPic(R.drawable.back0);
	CUiText[] aTxtFlag=new CUiText[8];
	CUiText[] aTxtFlagM=new CUiText[8];
	CUiText[] aTxtFlagR=new CUiText[8];
	String[] aStrFlag=new String[8];
	String[] aStrFlagM=new String[8];
	CTimeHW ctimeMatch = new CTimeHW(0, 1000);

	public CGameLoad()
	{
		CGV.SetFalgGameData(0, this, true);
		this.Add(this.picBack, 0, -CGV.hCM + 66);
		aStrFlag[0]="Camera";
		aStrFlag[1]="Load Ui";
		aStrFlag[2]="Card sets";
		aStrFlag[3]="Card data";
		aStrFlag[4]="Image data";
		aStrFlag[5]="Card price";
		aStrFlag[6]="Other data";
		aStrFlag[7]="Match all";

		aStrFlagM[0]="...... ";
		aStrFlagM[1]="....... ";
		aStrFlagM[2]=".... ";
		aStrFlagM[3]="... ";
		aStrFlagM[4]=".. ";
		aStrFlagM[5]="... ";
		aStrFlagM[6]="... ";
		aStrFlagM[7]="..... ";
		for(int i=0;i<8;i++)
		{
			aTxtFlag[i]=new CUiText(40, Color.WHITE, 0);
			this.Add(aTxtFlag[i], 80, 130 + i * 60);
			aTxtFlag[i].SetEnable(false);
			aTxtFlagR[i]=new CUiText(40, Color.WHITE, 2);
			this.Add(aTxtFlagR[i], 420, 130 + i * 60);
			aTxtFlagR[i].SetEnable(false);
			aTxtFlagM[i]=new CUiText(40, Color.WHITE, 2);
			this.Add(aTxtFlagM[i], 330, 130 + i * 60);
			aTxtFlagM[i].SetEnable(false);
			aTxtFlagM[i].SetText(aStrFlagM[i]);
		}
		// Enabling here runs UpdateData once, so the rows match the current flagData before the
		// first paint.
		SetEnable(true);	}
	public void SetEnable(boolean isEnable)
	{
		if (isEnable)
			UpdateData();
		super.SetEnable(isEnable);
	}

	public void UpdateData()
	{
		if(CGV.flagData==700)
		{
			// Moving past 700 at once starts the match timer only on the first call that sees
			// exactly 700.
			CGV.flagData = 701;
			ctimeMatch.Set();
		}
		if(CGV.flagData>700)
		{
			// One point per 10 ms of elapsed time. After 500 ms, flagData is 751 and row 7 reads
			// "51%". A reading of 990 gives 800 and finishes loading.
			CGV.flagData=701+ ctimeMatch.Get() / 10;
		}
		if (CGV.flagData >= 800)
		{
			CGV.flagData = 1000;
			CGV.SetFlagUiNext( 1,1, 500);
		}

		for(int i=0;i<8;i++)
		{
			if (i*100 > CGV.flagData)
			{
				aTxtFlag[i].SetEnable(false);
				aTxtFlagM[i].SetEnable(false);
				aTxtFlagR[i].SetEnable(false);
			}
			else
			{
				aTxtFlag[i].SetEnable(true);
				aTxtFlagM[i].SetEnable(true);
				aTxtFlagR[i].SetEnable(true);
				// A negative scan state marks the camera row as failed, whatever its progress.
				if(i==0&&CGV.flagScanne<0)
				{
					aTxtFlag[i].SetText(aStrFlag[i]);
					aTxtFlagR[i].SetText("FAIL");
					
				}
				else if ((i + 1) * 100 <= CGV.flagData)
				{
					aTxtFlag[i].SetText(aStrFlag[i]);
					aTxtFlagR[i].SetText("OK!!");
				}
				else
				{
					aTxtFlag[i].SetText(aStrFlag[i]);
					aTxtFlagR[i].SetText(String.format("%2d%%", CGV.flagData % 100));
				}
			}
		}
	}
	public void OnPaint(Point pt)
	{
		UpdateData();
		super.OnPaint(pt);
	}
}
