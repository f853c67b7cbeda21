/*
 * Holds one countdown's id, type and timing values, and recomputes the shown end time from a
 * current time plus the countdown length.
 */
package com.bralefen.countdown.info;

import com.bralefen.utils.LivingLog;

/**
 * 倒计时对象
 */
public class TimerInfo {
    public String timerId="";
    public String timerType="";
    public long timeout = 0;
    //倒计时长
    public long countdownTime = 0;
    //界面展示的倒计时结束时间
    public long displayEndTime = 0;
    public long lastSyncTime = 0;
    public long serverTime  = 0;
   public long lastUpdateTime ;

   public void updateDisplayTime(long nowTime){
       long tmpTime = nowTime + countdownTime;
       LivingLog.d("ysys","tmpTime = "+tmpTime+" nowTime = "+nowTime + " countdowntime = "+countdownTime);
       // The end time is replaced only when it drifts by more than 100 units: with displayEndTime
       // 5000, nowTime 1000 and countdownTime 4050 the gap is 50 and nothing changes, while
       // countdownTime 4200 gives 5200 and is stored.
       if(Math.abs(displayEndTime-tmpTime)>100){
           displayEndTime = tmpTime;
       }
   }

    @Override
    public String toString() {
        return "TimerInfo{" +
                "id='" + timerId + '\'' +
                ", type='" + timerType + '\'' +
                ", timeout=" + timeout +
                ", countdowntime=" + countdownTime +
                ", displayEndTime=" + displayEndTime +
                '}';
    }
}
