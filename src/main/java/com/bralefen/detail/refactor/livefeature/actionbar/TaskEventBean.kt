package com.bralefen.detail.refactor.livefeature.actionbar

import android.os.Parcel
import android.os.Parcelable

/**
 * Tells the room's task entry what changed in the user's tasks (its type).
 */
class TaskEventBean(val type: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TaskEventBean> {
        /** A mission of the user's own task list was finished. */
        @JvmStatic
        val TYPE_MY_TASK = 1

        /** The room's bottom bar was released (left the room). */
        @JvmStatic
        val TYPE_RELEASE = 2

        /** A task's state changed: the task entry's red point is recounted. */
        @JvmStatic
        val TYPE_TASK_UPDATE = 3

        /** The task entry is refreshed. */
        @JvmStatic
        val TYPE_REFRESH = 4

        /** The room ended: its tasks (watch time and the like) stop counting. */
        @JvmStatic
        val TYPE_MY_TASK_FINISH = 5

        override fun createFromParcel(source: Parcel): TaskEventBean = TaskEventBean(source.readInt())

        override fun newArray(size: Int): Array<TaskEventBean?> = arrayOfNulls(size)
    }
}
