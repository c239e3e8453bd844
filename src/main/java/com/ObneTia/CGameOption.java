/*
 * Main menu with five buttons: camera, name, set and log searches, plus a data-update button. It
 * registers itself as screen 1 and sends each tap to screen 1000, 2000, 3000, 4000 or 9000,
 * setting the target's title first where needed. Every paint compares the local data dates with
 * the newest ones held by CGameWeb and sets the fifth button's label, active state and flashing
 * from that comparison and from the web fetch state.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

public class CGameOption extends CUiBase {

	CUiPic				picBack		= new CUiPic(R.drawable.back0);
	
	CUiText[]			aTxtOption	= new CUiText[5];
	CUiButton[]			aBtnOption	= new CUiButton[5];
	
	CUiEffect				uiEffFlash		= new CUiEffect();
	Bitmap[]			abmpEffFlash	= new Bitmap[2];
	
	int flagGetDataSave = -1;
	
	public CGameOption() {
		// Two frames, the pressed button image and null, feed the flash effect on the update
		// button.
		abmpEffFlash[0]	= ImageHW.GetBmp(R.drawable.btn1);
		abmpEffFlash[1]	= null;
		
		CGV.SetFalgGameData(1, this, true);

		Add(picBack,0,- CGV.hCM+66);
		for(int i=0;i<5;i++)
		{

			aBtnOption[i]	= new CUiButton(R.drawable.btn0,
					R.drawable.btn1,R.drawable.btn1,false,true);
			Add(aBtnOption[i],66,i*100+100);
			
			// Only the update button carries the flash effect.
			if(i==4){
				aBtnOption[i].Add(uiEffFlash,0,0);	
			}
				
			aTxtOption[i]	= new CUiText(40,Color.BLACK,1);
			aBtnOption[i].Add(aTxtOption[i],174,56);
		}
		aTxtOption[0].SetText("Camera Search");
		aTxtOption[1].SetText("Name Search");
		aTxtOption[2].SetText("Sets Search");
		aTxtOption[3].SetText("Search Log");
		aTxtOption[4].SetText("");
	}
	
	@Override
	public void OnMessage(Point ptMainPos,  int msg, int x, int y) {		
		super.OnMessage(ptMainPos, msg, x, y);
		
		if(CGV.IsMouseDown(aBtnOption[0]))
		{
			CGameResult.SetTitle("Photo search");
			CGV.SetFlagUiNext(1000, 1, 500);
		}
		else if(CGV.IsMouseDown(aBtnOption[1]))
		{
			CGV.SetFlagUiNext(2000, 1, 500);
		}
		else if(CGV.IsMouseDown(aBtnOption[2]))
		{
			CGameSet.SetTitle("Sets Search");
			CGV.SetFlagUiNext(3000, 1, 500);
		}
		else if(CGV.IsMouseDown(aBtnOption[3]))
		{
			CGameLog.SetTitle("Search Log");
			CGV.SetFlagUiNext(4000, 1, 500);
		}
		else if(CGV.IsMouseDown(aBtnOption[4]))
		{
			// Starts a fetch by setting the web state to 1000 and restarting its timer before
			// opening screen 9000.
			CGameWeb.flagGetData	= 1000;
			CGameWeb.ctimeWeb.Set(0, 1000);
			CGV.SetFlagUiNext(9000, 1, 500);
		}
	}
	public void SetEnable(boolean isEnable)
	{
		if(isEnable)
		{
			// A negative flagScanne disables the camera button and relabels it.
			if(CGV.flagScanne<0){
				aBtnOption[0].SetFlag(0);
				aBtnOption[0].m_isActive	= false;
				aTxtOption[0].SetText("Camera Fail");
			}
			
			// The update button starts inactive each time; OnPaint activates it only when an
			// update is needed.
			aBtnOption[4].m_isActive	= false;
		}
		super.SetEnable(isEnable);
	}

	@Override
	public void OnPaint(Point ptScreenPos) {
		int i=0;
		// i ends at the first date that differs from the newest one, or at the array length when
		// all match.
		for(i=0;i<CGV.sysData.astrDate.length;i++)
			if(	CGV.sysData.astrDate[i].compareTo(CGameWeb.astrNewestDate[i])!=0)
				break;
		
		if(CGameWeb.isNeedNetWork){
			aTxtOption[4].SetText("Need Network!");
			aBtnOption[4].m_isActive	= false;
			uiEffFlash.SetEnable(false);
			
		}else if(CGameWeb.flagGetData!=100){
			aTxtOption[4].SetText("Check Data..");
			aBtnOption[4].m_isActive	= false;
			uiEffFlash.SetEnable(false);
			
			// A fetch left at state 1300 or 1400 is reset to 0 with a fresh timer once _isBlendOn
			// is 0, so checking starts again.
			if(CGV._isBlendOn==0&&
					(CGameWeb.flagGetData==1400||CGameWeb.flagGetData==1300))
			{
				CGameWeb.flagGetData	= 0;
				CGameWeb.ctimeWeb.Set(0, 1000);
			}
		}
		else
		{
			if(i<CGV.sysData.astrDate.length)
			{
				aTxtOption[4].SetText("Need Update!");
				// Guarding on m_isActive starts the flash only on the change into this state
				// instead of restarting it every frame.
				if(aBtnOption[4].m_isActive==false){
					uiEffFlash.SetMovie1(1, 0, 100000000, abmpEffFlash, 2,100000.0f,0,0,0,0);
					aBtnOption[4].m_isActive	= true;
				}
			}else{
				// The first eight characters of the third newest date are shown split 4/2/2 with
				// slashes.
				aTxtOption[4].SetText("Data "+CGameWeb.astrNewestDate[2].substring(0,4)
						+"/"+CGameWeb.astrNewestDate[2].substring(4,6)
						+"/"+CGameWeb.astrNewestDate[2].substring(6,8));
				aBtnOption[4].m_isActive	= false;
				uiEffFlash.SetEnable(false);
			}				
		}
		super.OnPaint(ptScreenPos);
	}
}
