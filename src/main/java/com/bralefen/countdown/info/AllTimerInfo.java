/*
 * Groups countdown timers into lists keyed by a type string and supports adding, looking up,
 * removing and clearing them. Timers are matched by timerId within one type's list, so one id can
 * appear under several types but only once per type when added through addTimer. The map and its
 * lists are mutable and shared with callers who read them through getTimers or the public field.
 */
package com.bralefen.countdown.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

//所有的倒计时信息，type作为key，TimerInfo list作为value
public class AllTimerInfo {

    //根据type来存储 TimerInfo list
    public HashMap<String,ArrayList> timersByType = new HashMap<String,ArrayList>();

    public AllTimerInfo(){

    }

    public void addTimer(TimerInfo timer, String type){
        if(TextUtils.isEmpty(type)||timer==null){
            return;
        }
        // The type is written onto the timer before the duplicate check, so a timer rejected as a
        // duplicate still has its timerType changed.
        timer.timerType = type;
        ArrayList<TimerInfo> timers = timersByType.get(type);
        if(timers==null) {
            timers = new ArrayList<TimerInfo>();
            timers.add(timer);
            timersByType.put(type, timers);
        }else {
            // An existing entry with the same timerId wins, and the new object is dropped rather
            // than swapped in.
            for (int i = 0; i < timers.size(); i++) {
                if (TextUtils.equals(timers.get(i).timerId, timer.timerId)) {
                    return;
                }
            }
            timers.add(timer);
        }
    }

    public void clearAll(){
        timersByType.clear();
    }



    /**
     * Returns null, not an empty list, for a type never added or after clearAll.
     */
    public ArrayList<TimerInfo> getTimers(String type){
        return timersByType.get(type);
    }

    //根据type 和timerid 来锁定timer,

    public TimerInfo findTimer(String timerId,String type){
        if(TextUtils.isEmpty(timerId)||TextUtils.isEmpty(type)){
            return null;
        }
        ArrayList<TimerInfo> timers = timersByType.get(type);
        if(timers==null||timers.size()<0){
            return null;
        }
        for(int i=0;i<timers.size();i++){
            TimerInfo timer = timers.get(i);
            if(timer!=null){
                if(TextUtils.equals(timer.timerId,timerId)){
                    return timer;
                }
            }
        }
        return null;
    }


    public void removeTimer(TimerInfo timer,String type){
        if(TextUtils.isEmpty(type)||timer==null){
            return;
        }
        ArrayList<TimerInfo> timers = timersByType.get(type);
        if(timers!=null){
            for(int i=0;i<timers.size();i++){
                // Only the first entry whose id matches is removed.
                if(TextUtils.equals(timers.get(i).timerId,timer.timerId)){
                    timers.remove(i);
                    return;
                }
            }
        }
    }


}
