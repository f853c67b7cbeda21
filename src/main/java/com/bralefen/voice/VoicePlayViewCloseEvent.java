package com.bralefen.voice;

/**
 * Posted on the event bus when the floating voice player should close (page switches, a tap on a
 * list item).
 */
public class VoicePlayViewCloseEvent {
}
