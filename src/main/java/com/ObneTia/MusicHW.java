/*
 * Holds two static background-music flags, one starting false and one true.
 */
package com.ObneTia;

public class MusicHW
{
    static boolean m_isPlayBgm = false;
    static boolean m_isPlayBgmPre = true;
}
