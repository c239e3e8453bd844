package com.ObneTia;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundHW {
	static int[] _m_aIdSound, _m_aIdPool;
	private static SoundPool soundPool = null;
	static int _m_maxSound = 0;
	static int _m_cntSound = 0;

	// <summary>
	// 생성자: maxframe을 최대 음원 수로 SoundPool을 생성함.
	// </summary>
	public SoundHW(int maxframe) {
		// Replaces the shared static pool and resets the cache; maxframe also caps how many ids
		// can be cached.
		soundPool = new SoundPool(maxframe, AudioManager.STREAM_MUSIC, 0);

		// 선언된 두 배열 변수를 초기화함
		_m_maxSound = maxframe;
		_m_aIdSound = new int[_m_maxSound];
		_m_aIdPool = new int[_m_maxSound];
	}

	// <summary>
	// 오디오 목록에 있는 것을 재생함.
	// </summary>
	// <param name="id">재생할 오디오 리소스 id</param>
	public static void Play(int id) {
		int idPool = CheckPool(id);

		// Plays only when a loaded pool id exists and sound is switched on.
		if (idPool != -1 && CGV.sysData.isSoundOn == true) {
			soundPool.play(idPool, 1.0f, 1.0f, 0, 0, 1.0f);		
		}
	}

	// <summary>
	// 오디오 설정 않되었냐?
	// </summary>
	// <param name="id">오디오 리소스 id</param>
	// <returns>화일이 설정 않되어 있으면 -1, 설정되어 있으면 id</returns>
	public static int CheckPool(int id) {
		int i;
		// 목록에서 얻기를 원하는 오디오가 있는지 확인한다.
		for (i = 0; i < _m_cntSound; i++) {
			if (_m_aIdSound[i] == id)
				return _m_aIdPool[i];		// 목록에 있으면 이 id값 반환
		}

		// The first request for an id starts loading and returns -1, so nothing plays until a
		// later call. Once the cache is full, new ids never load.
		if (id >= 0 && _m_cntSound < _m_maxSound) {
			int idPool = soundPool.load(CGV._con, id, 1);

			// 설정후 관리를 위해 변수에 id를 추가하고, 배열의 카운트를 더한다.
			_m_aIdSound[_m_cntSound] = id;
			_m_aIdPool[_m_cntSound++] = idPool;
			
			CGV.SetSound(100, id);
			return -1;
		}

		// 못 찾았다면 -1을 반환한다.
		return -1;
	}
}
