/*
 * Downloads and loads updated card data, and shows the progress as four rows: check, download,
 * load and match. The static GetWebDate loops until CGV.flagRunOut turns positive and keeps its
 * state in flagGetData. Up to 100 it fetches newest.dat, at 1000 it counts the yearly zip files
 * needed, from 1100 to 1199 it downloads them, from 1200 to 1299 it loads them, and 1300 marks the
 * end. The loop does nothing at 100 until flagGetData becomes 1000. On each paint, UpdateData maps
 * flagGetData%1000 onto the rows, animates the match row from 300 to 400 and then leaves the
 * screen.
 */
package com.ObneTia;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class CGameWeb extends CUiBase {
	
	CUiPic picBack = new CUiPic(R.drawable.back0);
	CUiText [] aTxtFlag = new CUiText[4];
	CUiText [] aTxtFlagM = new CUiText[4];
	CUiText [] aTxtFlagR = new CUiText[4];
	
	String [] aStrFlag = new String[4];
	String [] aStrFlagM = new String[4];
	
	/**
	 * Delay gate for the loop: each pass only sleeps until this timer reaches its set time. It is
	 * reset to 3000 when there is no network, to 60000 after a good check and to 100 before
	 * downloading.
	 */
	static CTimeHW ctimeWeb = new CTimeHW(0, 5000);
	/**
	 * Number of yearly files to fetch; both the download and the load progress steps divide by it.
	 */
	static int cntFileDownload = 0;
	static boolean isNeedNetWork = true;
	/**
	 * Written by GetWebDate and read by UpdateData, which shows only its value modulo 1000.
	 */
	static int flagGetData = 0;
	static String msgFail = "";
	/**
	 * Four dates from newest.dat, compared one by one with CGV.sysData.astrDate; the code reads
	 * the first four characters of each date as the year.
	 */
	static String []astrNewestDate = new String[4];
	int timeUpdate = 0;
	CTimeHW ctimeMatch = new CTimeHW(0, 1000);
	
	public CGameWeb() {
		CGV.SetFalgGameData(9000, this, true);
		Add(picBack, 0, -CGV.hCM+33*2);
		
		aStrFlag[0] = "Check";	aStrFlagM[0] = "...........";
		aStrFlag[1] = "Download";		aStrFlagM[1] = ".... ";
		aStrFlag[2] = "Load File";	aStrFlagM[2] = "... ";
		aStrFlag[3] = "Match all";	aStrFlagM[3] = "..... ";

		for ( int i=0; i<4; i++ ){
			aTxtFlag[i] = new CUiText(40, 0xFFFFFFFF, 0);
			// Each row has a label at x 80, dots at 330 and a status at 420, with rows 60 apart
			// from y 180; every row starts hidden.
			Add(aTxtFlag[i], 80, i*60+180);
			aTxtFlag[i].SetEnable(false);

			aTxtFlagR[i] = new CUiText(40, 0xFFFFFFFF, 2);
			Add(aTxtFlagR[i], 420, i*60+180);
			aTxtFlagR[i].SetEnable(false);

			aTxtFlagM[i] = new CUiText(40, 0xFFFFFFFF, 2);
			Add(aTxtFlagM[i], 330, i*60+180);
			aTxtFlagM[i].SetEnable(false);
			aTxtFlagM[i].SetText(aStrFlagM[i]);
		}

		// Enabling at once runs UpdateData, so the rows match the current flag.
		SetEnable(true);
	}
	
	public static void GetWebDate(){
		for ( int i=0; i<astrNewestDate.length; i++)
			astrNewestDate[i] = "";
		
		// The system property cardsearch.data points the app at another data server.
		String strHost = System.getProperty("cardsearch.data", "http://203.0.113.10/data/");
		String strUrl = strHost+"newest.dat";

		InputStream is = null;
		byte[] buf = new byte[1024];
		int len;

		while ( CGV.flagRunOut<=0 ){
			try {
				Thread.sleep(100);
				if ( ctimeWeb.Get()<ctimeWeb.GetSetTime() )
					continue;

				// The network is checked only before loading; from 1200 on, the loop runs without
				// it.
				if ( flagGetData<1200 ){
					ConnectivityManager conManager = (ConnectivityManager)CGV._con.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networInfo = conManager.getActiveNetworkInfo();
					if ( networInfo==null || !networInfo.isAvailable() ){
						isNeedNetWork = true;
						ctimeWeb.Set(0, 3000);
						continue;
					} else
						isNeedNetWork = false;
				}

				if ( CGV.flagRunOut>0 )
					break;
				
				// The first line of newest.dat must split on ':' into at least four fields, and
				// the first four become the newest dates. With fewer fields the flag is left
				// unchanged, so the check runs again.
				if ( flagGetData<=100 ){
					try {
						URL url = new URL(strUrl);
						BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(),"utf-8"));
						String readData = reader.readLine();
						reader.close();
						String []strData = readData.split(":");
						if ( strData.length>=4 ){
							for ( int i=0; i<astrNewestDate.length; i++)
								astrNewestDate[i] = strData[i];
							
							flagGetData = 100;
							ctimeWeb.Set(0, 60000);

						}
					} catch (Exception e) {
						// A failed fetch returns to the start of the check.
						flagGetData = 0;
						e.printStackTrace();
					}
					continue;
				}

				if ( flagGetData==1000 ){
					cntFileDownload = 0;
					
					int i;
					// For each differing stream, the needed years run from the local year minus 1
					// (but not below 2013) up to the newest year, exclusive. A local 2015 and a
					// newest 2017 count 2014, 2015 and 2016, which is three files.
					for ( i=0; i<astrNewestDate.length; i++ ){
						if ( CGV.sysData.astrDate[i].compareTo(astrNewestDate[i])!=0 ){
							int y1 = CGV.atoi(CGV.sysData.astrDate[i].substring(0, 4))-1;
							if ( y1<2013 )
								y1 = 2013;
							int y2 = CGV.atoi(astrNewestDate[i].substring(0, 4));
							
							cntFileDownload += y2-y1;
						}
					}

					ctimeWeb.Set(0, 100);
					flagGetData = 1100;
					continue;
				}

				if ( flagGetData==1100 ){
					int cnt = 0;
					int i, j, y1, y2;
					String strFile;
					
					for ( i=0; i<astrNewestDate.length; i++ ){
						if ( CGV.sysData.astrDate[i].compareTo(astrNewestDate[i])!=0 ){
							y1 = CGV.atoi(CGV.sysData.astrDate[i].substring(0, 4))-1;
							if ( y1<2013 )
								y1 = 2013;
							y2 = CGV.atoi(astrNewestDate[i].substring(0, 4));
							
							// Streams 0 to 3 give the prefixes data_pic, data_sets, data_price and
							// data, so year 2014 of stream 1 is data_sets2014.zip.
							switch ( i ){
								case 0:
									strFile = "data_pic";
									break;
								case 1:
									strFile = "data_sets";
									break;
								case 2:
									strFile = "data_price";
									break;
								case 3:
									strFile = "data";
									break;
								default:
									strFile = "";
							}
							
							for ( j=y1; j<y2; j++ ){
								String s1 = String.format("%s%d.zip", strFile, j);
								URL url = new URL(strHost+s1);
								is = url.openStream();
								
								if ( is==null ){
									CGV.strMsgShow = String.format("%s Download fail", s1);
									flagGetData = 100;
									i = 100;
									break;
								}
								
								// Files are written to app-private storage (mode 0) under the same
								// name they have on the server.
								FileOutputStream fos = CGV._ac.openFileOutput(s1, 0);
								if ( fos!=null ){
									while ((len = is.read(buf))>0){
										// A full buffer is written whole, and a short read is
										// written only up to len.
										if ( len==buf.length )
											fos.write(buf);
										else 
											fos.write(buf, 0, len);
									}

									fos.close();
									is.close();
									cnt++;
									// Progress stays within 1101 to 1199: with 3 files it moves to
									// 1133, 1166 and then 1199.
									flagGetData = 1100+cnt*98/cntFileDownload + 1;
									Thread.sleep(10);
								}
							}
						}
					}
					
					flagGetData = 1200;
					continue;
				}

				if ( flagGetData==1200 ){
					int cnt = 0;
					// order in which the downloaded files are loaded
					int []aidxCheck = new int[4];
					// Index 2 keeps its default 0, so the load order is stream 1, then 3, then 0,
					// then 2.
					aidxCheck[0] = 1;
					aidxCheck[1] = 3;
					aidxCheck[3] = 2;
					int i, j, y1, y2, i1;
					String strFile;
					
					for ( i1=0; i1<astrNewestDate.length; i1++ ){
						i = aidxCheck[i1];
						if ( CGV.sysData.astrDate[i].compareTo(astrNewestDate[i])!=0 ){
							y1 = CGV.atoi(CGV.sysData.astrDate[i].substring(0, 4))-1;
							if ( y1<2013 )
								y1 = 2013;
							y2 = CGV.atoi(astrNewestDate[i].substring(0, 4));
							
							switch ( i ){
								case 0:
									strFile = "data_pic";
									break;
								case 1:
									strFile = "data_sets";
									break;
								case 2:
									strFile = "data_price";
									break;
								case 3:
									strFile = "data";
									break;
								default:
									strFile = "";
							}
							
							for ( j=y1; j<y2; j++ ){
								String s1 = String.format("%s%d.zip", strFile, j);
								
								// Each file gets a share of 99, and the shares add up to 99: with
								// 4 files they are 24, 25, 25 and 25. The local date is updated
								// only when LoadFileData returns a positive value.
								if ( CGV.LoadFileData(s1, ++cnt*99/cntFileDownload-(cnt-1)*99/cntFileDownload)>0 )
									CGV.sysData.astrDate[i] = astrNewestDate[i];
								
								flagGetData = 1200+cnt*98/cntFileDownload + 1;
								Thread.sleep(10);
							}
						}
					}
					
					// New data makes CGameSet rebuild its sorted list the next time it is shown,
					// and the system data is saved.
					CGameSet.isNeedReLoad = true;
					CGV.isNeedSaveData = true;
					CGV.SaveSys();
					cntFileDownload = 0;
					flagGetData = 1300;
					continue;
				}
				
				continue;

			} catch (Exception e) {
				e.printStackTrace();
				// A download that fails returns to the checked state, as a missing stream does.
				if ( flagGetData>=1100 && flagGetData<1200 )
					flagGetData = 100;
				continue;
			}
		}
	}
	
	public void SetEnable(boolean isEnable){
		if ( isEnable==true ){
			UpdateData();
		}
		super.SetEnable(isEnable);
	}
	
	public void UpdateData(){
		
		// Only the last three digits are shown: 1150 gives 150, so row 0 reads OK!! and row 1
		// reads 50%.
		int tFlag = flagGetData%1000;
		
		{
			// Reaching 300 starts the match timer once by moving the flag to 301. From then on,
			// the shown value is 301 plus a tenth of the elapsed timer, and at 400 the flag
			// becomes 1400 and the screen is left.
			if ( tFlag==300 ){
				flagGetData = 301;
				ctimeMatch.Set();
			}
			
			if ( tFlag>=300 )
				tFlag = 301+ctimeMatch.Get()/10;
			
			if ( tFlag>=400 ){
				flagGetData = 1400;
				CGV.SetFlagUiNext(1, 2, 500);
			}
		}

		for ( int i=0; i<4; i++ ){
			// Row i is shown once the value reaches i*100 and reads OK!! once it reaches
			// (i+1)*100; in between it shows the value modulo 100 as a percent.
			if ( i*100>tFlag ){
				aTxtFlag[i].SetEnable(false);
				aTxtFlagM[i].SetEnable(false);
				aTxtFlagR[i].SetEnable(false);
				continue;
			}
			
			aTxtFlag[i].SetEnable(true);
			aTxtFlagM[i].SetEnable(true);
			aTxtFlagR[i].SetEnable(true);
			
			if ( (i+1)*100<=tFlag ){
				aTxtFlag[i].SetText(aStrFlag[i]);
				aTxtFlagR[i].SetText("OK!!");
			}else{
				aTxtFlag[i].SetText(aStrFlag[i]);
				aTxtFlagR[i].SetText(String.format("%2d%%", tFlag%100));
			}
		}
	}
	
	@Override
	public void OnBack() {
		CGV.SetFlagUiNext(1, 2, 500);
	}
	
	@Override
	public void OnPaint(Point ptShow) {
		// Refreshing on every frame keeps the rows in step with the loop's flag.
		UpdateData();
		super.OnPaint(ptShow);
	}
}
