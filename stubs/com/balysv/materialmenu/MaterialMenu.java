/*
 * Stand-in for material-menu's MaterialMenu interface (com.balysv.materialmenu.MaterialMenu):
 * an icon that switches between its states.
 */
package com.balysv.materialmenu;

public interface MaterialMenu {

    void animateIconState(MaterialMenuDrawable.IconState state);
}
