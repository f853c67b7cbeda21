/*
 * Parcelable carrier for a task id and two nullable strings. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (int, catestr, ticket), and CREATOR lets
 * Android rebuild instances from a Parcel.
 */
package com.lidroid.xutils

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 任務票據
 */

class TaskTicket : Parcelable {
    var taskid = 0

    @JvmField
    var catestr: String? = null

    @JvmField
    var ticket: String? = null

    /**
     * catestr is left out of this text form.
     */
    override fun toString(): String {
        return "TaskTicket{" +
                "taskid=" + taskid +
                ", ticket='" + ticket + '\'' +
                '}'
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(taskid)
        dest.writeString(catestr)
        dest.writeString(ticket)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) {
        taskid = parcel.readInt()
        catestr = parcel.readString()
        ticket = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskTicket> = object : Parcelable.Creator<TaskTicket> {
            override fun createFromParcel(source: Parcel): TaskTicket {
                return TaskTicket(source)
            }

            override fun newArray(size: Int): Array<TaskTicket?> {
                return arrayOfNulls(size)
            }
        }
    }
}
