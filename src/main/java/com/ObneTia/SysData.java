/*
 * Holds app settings and an access log and converts them to and from one space-separated text
 * record. GetData writes version, the two sound flags, cntLog, the four date strings and then all
 * 800 log entries; SetData reads them back in the same order. The sound flags are always restored,
 * but the count, dates and log only when the stored version equals the current one.
 */
package com.ObneTia;

import java.util.Arrays;

public class SysData {
	String strData;
	
	/**
	 * Formatted as decimal, so it appears as "12" in the record.
	 */
	int version = 0x0c;
	boolean isBgmOn = true;
	boolean isSoundOn = true;
	int cntLog = 0;
	int[] anLog = new int[800];
	CMcard[] a_mcard = new CMcard[50000];
	CMset[] a_mset = new CMset[1000]; 
	String[] a_str_show = new String[20000];
	String[] astrDate = new String[4];
		
	public SysData() {
		Arrays.fill(anLog, 0x00);
		Arrays.fill(a_mcard, null);
		Arrays.fill(a_mset, null);
		Arrays.fill(a_str_show, null);
		a_str_show[0] = "";
		
		for (int i = 0; i < astrDate.length; i++) {
			astrDate[i] = "20131115";
		}
	}

	public String GetData() {
		strData = String.format("%d %d %d %d", version,				// 파일 version
														isBgmOn ? 1 : 0, 	// 배경음 사용 여부
														isSoundOn ? 1 : 0,		// 음원 사용 여부
														cntLog);				// 겜 접속 시도 수

		for (int i = 0; i < astrDate.length; i++) {
			strData += " " + astrDate[i];					// 날짜			
		}

		for (int i = 0; i < anLog.length; i++) {
			strData += String.format(" %d", anLog[i]);// anLog (접속 기록)
		}
		
		return strData;		
	}

	public void SetData(String strData) {
		String[] tokens = strData.split(" ");

		int fver = CGV.atoi(tokens[0]);			// 파일 version

		isBgmOn = CGV.atoi(tokens[1]) > 0;
		isSoundOn = CGV.atoi(tokens[2]) > 0;

		// A record with another version leaves the count, dates and log at their current values.
		if (fver == version) {
			cntLog = CGV.atoi(tokens[3]);		// 겜 접속 시도 수

			for (int i = 0; i < astrDate.length; i++) {
				astrDate[i] = tokens[i + 4];
			}

			for (int i = 0; i < anLog.length; i++) {
				// Log tokens start at index 8, after the four header values and the four dates.
				anLog[i] = CGV.atoi(tokens[i + 4 + astrDate.length]);
			}
		}
	}	//SetData

}
