package com.bralefen.bean.comment;

import java.util.List;

/**
 * The virtual PK plug-in of a room ("imageOccupy" sync key). Server times are in seconds; the
 * guard and invade deadlines are set by the reader as elapsedRealtime milliseconds.
 */
public class VirtualPKInfo {

    public static class Plugin {
        public long time;
        public long endTime;
        public long guardEndTime;
        public Expedition expedition;
    }

    public static class Expedition {
        public List<ExpeditionTime> numList;
    }

    public static class ExpeditionTime {
        public long time;
        public long localInvadeTime;
    }
}
