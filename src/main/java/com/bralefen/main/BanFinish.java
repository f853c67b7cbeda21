/*
 * Holds the ban callback weakly. When notifyBanned runs and the referent is still alive, it logs
 * and invokes onBanned.
 */
package com.bralefen.main;

import com.engine.logfile.LogManagerLite;

import java.lang.ref.WeakReference;

public class BanFinish {
    private static WeakReference<BanFinishCallBack> callback;

    public static void notifyBanned (){
        if(callback != null && callback.get() != null){
            LogManagerLite.getInstance().log("主播被封禁,调用/live/stop接口");
            callback.get().onBanned();
        }
    }

    public interface BanFinishCallBack{
        void onBanned();
    }

}
