// Stand-in for the Longse SDK's view action (outside SDK): a view that can capture its picture.
package com.xc.hdscreen.view;

import com.fenlenia.lsplat.btv.player.bean.ImageInfo;

public interface VideoAction {
    void takePhoto(ImageInfo imageInfo);
}
