package com.bralefen.topic.twocoloum;

/**
 * The two-column feed opened over a room while the user is linked (on mic), so the room stays
 * beneath; it takes the same extras.
 */
public class TwoColumnFeedDialogActivity extends TwoColumnFeedActivity {
}
