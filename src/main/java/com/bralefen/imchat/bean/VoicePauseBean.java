package com.bralefen.imchat.bean;

/**
 * Event: stop any voice playing in the chat screen.
 */
public class VoicePauseBean {
}
