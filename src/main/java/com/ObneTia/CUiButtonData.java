/*
 * Button with two CUiText children at (10,40) and (450,40), both built with size 30f and colour
 * 0xff000000, showing fixed sample strings.
 */
package com.ObneTia;

public class CUiButtonData extends CUiButton
{
    CUiText txtLeft = new CUiText(30f,0xff000000,0);
    CUiText txtRight = new CUiText(30f,0xff000000,2);

    public CUiButtonData(int id_drawable, int idMouseFlash, int idDisable, boolean isAutoChange, boolean isDownFlash)
    {
        super(id_drawable, idMouseFlash, idDisable, isAutoChange, isDownFlash);
        this.Add(txtLeft, 10, 40);
        this.Add(txtRight, 450, 40);
        txtRight.SetText("$222.22");
        txtLeft.SetText("asdsadsadadddadad...");
    }
}
