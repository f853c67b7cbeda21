package com.bralefen.live.quit.caption;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of captions pushed to a room: its title and the caption lines under it.
 */
public class CaptionGroup {
    public String title;
    public List<String> captions = new ArrayList<>();

    public CaptionGroup() {
    }

    public CaptionGroup(String title, List<String> captions) {
        this.title = title;
        if (captions != null) {
            this.captions.addAll(captions);
        }
    }
}
