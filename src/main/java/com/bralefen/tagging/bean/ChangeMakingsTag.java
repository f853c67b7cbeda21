package com.bralefen.tagging.bean;

import java.util.List;

/**
 * Event: the user's tags (makings) changed to makingsTagList.
 */
public class ChangeMakingsTag {
    public List<String> makingsTagList;
}
