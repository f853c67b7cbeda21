/*
 * Called with a new-user action bean and an int argument.
 */
package com.bralefen.main.newuserhelper;

public interface NewUserActionListener {
    void onNewUserAction(NewUserActionBean bean, int n);
}
