/*
 * Asks the user whether to rejoin a party room they were in before. OK starts ActivityJumpCenter
 * with that room's id and a party-room flag, then closes; cancel just closes.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.bralefen.dispatch.ActivityJumpCenter
import com.kailin.yohoo.R

class PartyRoomDialog(context: Context) : Dialog(context, R.style.f8), View.OnClickListener {

    private val okView: TextView
    private val contentView: TextView
    private val cancelView: TextView
    private var liveId: String? = null

    init {
        setContentView(R.layout.a6r)
        okView = findViewById<View>(R.id.c8u) as TextView
        okView.setOnClickListener(this)
        contentView = findViewById(R.id.c8t)
        cancelView = findViewById<View>(R.id.c8s) as TextView
        cancelView.setOnClickListener(this)
    }

    /**
     * Stores the room id for the OK tap and, when a theme name is given, puts it in the prompt; it
     * does not show the dialog, so the caller still calls show().
     */
    fun showPreviousRoom(liveId: String, themeName: String?) {
        this.liveId = liveId
        themeName?.let {
            contentView.text = "您之前参与了${it}主题派对房，是否继续加入？"
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.c8u -> {
                // liveId is whatever showPreviousRoom last stored, or null if it was never called.
                val intent = Intent(context, ActivityJumpCenter::class.java)
                intent.putExtra("playtid", liveId)
                intent.putExtra("party_room", true)
                context.startActivity(intent)
                dismiss()
            }

            R.id.c8s -> {
                dismiss()
            }
        }
    }
}
