package com.bralefen.fansgroup.bean;

/**
 * The "club_task_target" sync key: the fans-group task progress. No code in the tree reads its
 * fields yet; the raw JSON stays in the SyncValue.
 */
public class ClubMissionProgressBean {
}
