package ru.welratix;

import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/** The device's memory state when it is created, in Android's own public fields for Unity to read. */
public class MemoryInfo extends ActivityManager.MemoryInfo {
    public MemoryInfo() {
        ((ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(this);
    }
}
