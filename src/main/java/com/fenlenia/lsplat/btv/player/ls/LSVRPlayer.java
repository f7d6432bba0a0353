/*
 * Abstract subtype of PlayerIml that adds no members.
 */
package com.fenlenia.lsplat.btv.player.ls;

import com.fenlenia.lsplat.lsdk.player.PlayerIml;

public abstract class LSVRPlayer extends PlayerIml {
}
