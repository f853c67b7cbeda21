package com.bralefen.push.service;

import com.bralefen.comm.im.packet.Packet;

/**
 * One packet queued by BusinessHJReceiver, with its local id and arrival time.
 */
class SdkBean {
    long _id;
    Packet packet;
    long createtime;
}
