package com.bralefen.detail.Comment.block;

import java.util.ArrayList;

/**
 * One comment-area block category: its id (blockType), the row text, whether it is blocked, and the
 * message type codes it hides. Stored as JSON by CommentAreaBlockManager.
 */
public class CommentAreaBlockBean {
    public int blockType;
    public String blockText;
    public boolean blocked;
    public ArrayList<Integer> subBlockType = new ArrayList<>();

    public CommentAreaBlockBean(int blockType, String blockText, boolean blocked, ArrayList<Integer> subBlockType) {
        this.blockType = blockType;
        this.blockText = blockText;
        this.blocked = blocked;
        this.subBlockType = subBlockType;
    }
}
