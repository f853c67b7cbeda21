package com.bralefen.main.newuserhelper;

/**
 * What the server asks the main screen to show a new user: action 1 is the one-share page, any
 * other action the image popup (image).
 */
public class NewUserActionBean {
    public int action;
    public String image;
}
