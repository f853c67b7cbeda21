package com.bralefen.mytask;

import com.bralefen.base.BaseActivity;

/**
 * The task page; "task_mission_id", "task_type" and "task_special" pick the task.
 */
public class MyAssignmentActivity extends BaseActivity {}
